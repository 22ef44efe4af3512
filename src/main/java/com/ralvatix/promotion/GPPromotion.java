/*
 * A banner queue shared with BannerActivity. loadBanners refills the static bannerList from the
 * server and opens the first banner; showBannerPopup passes the head's fields to BannerActivity as
 * intent extras. Banners hidden for today are filtered by comparing a cache entry "banner_<id>"
 * with today's yyyyMMdd stamp. The server answer is delivered on the main thread, so the queue is
 * changed only there.
 */
package com.ralvatix.promotion;

import android.content.Context;
import android.content.Intent;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.BannerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GPPromotion {
    
    /**
     * The field names mirror the JSON keys read in loadBanners and the extras sent by
     * showBannerPopup.
     */
    public static class GPBanner {
        public String bannerID;
        public String bannerName;
        public int bannerType;
        public float showTime;
        public String bannerURL;
        public String linkType;
        public String linkURL;
        public boolean showToday;
    }
    
    /**
     * The banners still to show; the head is the one on screen. BannerActivity drops the head
     * when it closes and asks for the next.
     */
    public static List<GPBanner> bannerList = new ArrayList<GPBanner>();
    
    /**
     * Loads the banners of the given types from the platform server and shows them one after
     * another. A banner marked "don't show today" is left out until the date changes.
     */
    public static void loadBanners(String types) {
        GPPlatformAPI.getBanners(types, new RALVATIX.GPCommonResopnseListener() {
            @Override
            public void didReceivedResponse(String response) {
                JSONObject json = GPPlatformAPI.toJSON(response);
                JSONArray banners = json.optJSONArray("banners");
                // A failed call or a missing array leaves the current queue as it was.
                if (GPPlatformAPI.getCode(json) != 0 || banners == null)
                    return;
                
                // Banners still queued from an earlier load are dropped before the new ones are
                // added.
                bannerList.clear();
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject item = banners.optJSONObject(i);
                    GPBanner banner = new GPBanner();
                    banner.bannerID = item.optString("bannerID");
                    banner.bannerName = item.optString("bannerName");
                    banner.bannerType = item.optInt("bannerType");
                    // A missing showTime reads as 0.
                    banner.showTime = (float) item.optDouble("showTime", 0);
                    banner.bannerURL = item.optString("bannerURL");
                    banner.linkType = item.optString("linkType");
                    banner.linkURL = item.optString("linkURL");
                    banner.showToday = item.optBoolean("showToday");
                    
                    // The banner is skipped only while its stored stamp equals today's yyyyMMdd,
                    // so it returns the next day without the entry being cleared.
                    if (GPUtil.getCacheDataString("banner_" + banner.bannerID).equals(GPUtil.getCurrentDate())) {
                        GPLog.pushLog("[GPPromotion] hidden today : " + banner.bannerID);
                        continue;
                    }
                    bannerList.add(banner);
                }
                
                if (bannerList.size() > 0)
                    showBannerPopup(bannerList.get(0).bannerType);
            }
        });
    }
    
    /**
     * Shows the head of bannerList. type is that of the banner shown before, or of the head.
     */
    public static void showBannerPopup(int type) {
        GPLog.pushLog("[showBannerPopup] type : " + type + " left : " + bannerList.size());
        // An empty queue means every banner has been shown.
        if (bannerList.size() <= 0)
            return;
        
        // The head is not removed here; it stays in bannerList while it is on screen.
        GPBanner banner = bannerList.get(0);
        Context context = RALVATIX.getContext();
        // The type argument is only logged; the activity gets the head banner's own type.
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("bannerID", banner.bannerID);
        intent.putExtra("bannerName", banner.bannerName);
        intent.putExtra("bannerType", banner.bannerType);
        intent.putExtra("showTime", banner.showTime);
        intent.putExtra("bannerURL", banner.bannerURL);
        intent.putExtra("linkType", banner.linkType);
        intent.putExtra("linkURL", banner.linkURL);
        intent.putExtra("showToday", banner.showToday);
        context.startActivity(intent);
    }
}
