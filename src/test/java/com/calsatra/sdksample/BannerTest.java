/*
 * Tests promotion banners: pickKind() opens the promotion menu and picks a banner kind, and the
 * SDK fetches that kind's banners from the server. The SDK shows them one BannerActivity at a
 * time, in list order, and GPPromotion.bannerList holds the banner on screen and those still to
 * come. shownBanner() stands in for the page load that Robolectric's WebView never finishes, and
 * close() presses a banner's close button. The tests cover order, leaving and resuming, link taps
 * and hiding a banner for the day.
 */
package com.calsatra.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ralvatix.R;
import com.ralvatix.core.GPUtil;
import com.ralvatix.layout.BannerActivity;
import com.ralvatix.promotion.GPPromotion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

public class BannerTest extends SampleTest {
    /**
     * Item positions in the promotion kind menu; item 2 gives the type 5 banners 501 and 502.
     */
    private static final int SLIDE_TOP = 0, BIG_BASIC = 2;
    /**
     * The intent of the banner screen last started; tests read its extras.
     */
    private Intent started;
    /**
     * The controller of that screen, which tests use to drive its lifecycle.
     */
    private ActivityController<BannerActivity> shown;

    private void pickKind(int kind) {
        // Launches only on the first call, and marks the terms agreed in the cache so no terms
        // screen starts ahead of the banners; later calls reuse the running MainActivity.
        if (activity == null) {
            launch();
            GPUtil.setCacheDataString("agreeterms", "1");
        }
        click(R.id.textview_promotion);
        pick(kind);
    }

    /** The banner screen the SDK started, with its page finished as the host reports it. */
    private BannerActivity shownBanner(String bannerID, int webview) throws InterruptedException {
        // The banner screen starts only after the server answers, so this polls, keeping each
        // intent it reads in started.
        waitFor(() -> (started = nextStarted(activity)) != null);
        assertEquals(BannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bannerID, started.getStringExtra("bannerID"));
        shown = Robolectric.buildActivity(BannerActivity.class, started).setup();
        BannerActivity banner = shown.get();
        WebView web = banner.findViewById(webview);
        assertEquals(started.getStringExtra("bannerURL"), shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls the SDK's own client as the page
        // finishing.
        shadowOf(web).getWebViewClient().onPageFinished(web, started.getStringExtra("bannerURL"));
        // One second of looper time lets the work the SDK posts after the page finishes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return banner;
    }

    private void close(BannerActivity banner, int closeButton) {
        banner.findViewById(closeButton).performClick();
        // Runs the close work the click posted; the screen must then be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void promotionShowsBannersOfKindOneAfterAnother() throws Exception {
        pickKind(BIG_BASIC);
        BannerActivity first = shownBanner("501", R.id.webview_big_basic);
        assertEquals("Big Basic Event", started.getStringExtra("bannerName"));
        // Type 5 matches the kind picked, and showTime 0 comes from the server's banner table.
        assertEquals(5, started.getIntExtra("bannerType", -1));
        assertEquals(0f, started.getFloatExtra("showTime", -1), 0);
        assertEquals("http://localhost:8710/alpha/banner/501.html", started.getStringExtra("bannerURL"));
        assertEquals("0", started.getStringExtra("linkType"));
        assertEquals("https://localhost/event/501", started.getStringExtra("linkURL"));
        assertTrue(started.getBooleanExtra("showToday", false));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_banner_big_basic).getVisibility());
        // The "today" checkbox shows because this banner's showToday is true.
        assertEquals(View.VISIBLE, first.findViewById(R.id.checkbox_today_basic).getVisibility());

        close(first, R.id.banner_big_basic_close);
        // Closing 501 starts the next banner of the kind, 502.
        BannerActivity second = shownBanner("502", R.id.webview_big_basic);
        close(second, R.id.banner_big_basic_close);
        // After the last banner closes, the SDK reports the finish with that banner's name.
        assertTrue(logged("didFinishedBanner - name : Big Basic Shop"));
        assertTrue(GPPromotion.bannerList.isEmpty());
    }

    @Test
    public void bannerLeftAndResumedClosesOnceThenTheNextShows() throws Exception {
        pickKind(SLIDE_TOP);
        BannerActivity first = shownBanner("101", R.id.webview_slide_top);
        // Leaving the banner screen and coming back closes it.
        shown.pause().stop().restart().start().resume();
        assertTrue(first.isFinishing());
        // The next banner starts only after this second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BannerActivity second = shownBanner("102", R.id.webview_slide_top);

        // 101's auto-close time passes while 102 is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(second.isFinishing());
        // Only 102, the banner on screen, is left in the list, so 101's timer closed nothing.
        assertEquals(1, GPPromotion.bannerList.size());
    }

    @Test
    public void linkTapIsReportedAndOpensLinkOrApp() throws Exception {
        pickKind(SLIDE_TOP);
        Map<String, Integer> actions = server.modes.get("alpha").bannerActions;
        BannerActivity web = shownBanner("101", R.id.webview_slide_top);
        // For 101 this button follows the link: the SDK opens linkURL with an ACTION_VIEW intent
        // and reports the tap to the server.
        web.findViewById(R.id.button_slide_top_close).performClick();
        Intent link = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://localhost/event/101", link.getDataString());
        // The server counts taps per bannerID, so exactly one report must arrive.
        waitFor(() -> actions.getOrDefault("101", 0) == 1);

        close(web, R.id.banner_slide_top_close);
        BannerActivity app = shownBanner("102", R.id.webview_slide_top);
        app.findViewById(R.id.button_slide_top_close).performClick();
        // For 102 the SDK starts nothing and the sample shows the deep link in an alert instead.
        assertEquals("[Deep Link] linkURL : sample://shop/102", alertText());
        waitFor(() -> actions.getOrDefault("102", 0) == 1);
    }

    @Test
    public void bannerHiddenTodayIsSkippedUntilDateChanges() throws Exception {
        pickKind(BIG_BASIC);
        BannerActivity first = shownBanner("501", R.id.webview_big_basic);
        // Checking "today" before closing stores today's date under "banner_<ID>".
        first.findViewById(R.id.checkbox_today_basic).performClick();
        close(first, R.id.banner_big_basic_close);
        assertEquals(GPUtil.getCurrentDate(), GPUtil.getCacheDataString("banner_501"));
        close(shownBanner("502", R.id.webview_big_basic), R.id.banner_big_basic_close);

        // 502 was hidden on an earlier day, so it shows again; 501 waits for tomorrow.
        GPUtil.setCacheDataString("banner_502", "20000101");
        pickKind(BIG_BASIC);
        shownBanner("502", R.id.webview_big_basic);
        // With 502 on screen the list holds only it, so 501 was dropped because its cached date is
        // today.
        assertEquals(1, GPPromotion.bannerList.size());
    }
}
