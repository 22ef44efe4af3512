/*
 * Shows one promotional banner full screen: the intent extras pick a layout and a page URL, the
 * page loads into the WebView inside that layout, and only after it finishes loading does the
 * layout appear, sliding in for the slide types or shown at once for the rest. Closing by a close
 * control, back, the auto-close timer or a resume after a followed link finishes the activity and
 * then hands the next entry of GPPromotion.bannerList to GPPromotion.showBannerPopup. The flags
 * isAnimating, isShowBanner and isTouchedBanner are shared by these callbacks and main-thread
 * timers, and they decide which of them still act.
 */
package com.ralvatix.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.promotion.GPPromotion;

/**
 * 리소스 등록 필요.
 * 최대한 리소스에 의존
 */
public class BannerActivity extends Activity
{
    /**
     * isAnimating is set for 2 × durationBannerAni after a show or close starts, and it blocks
     * both. A repeated tap or back press therefore cannot restart an animation halfway.
     * isShowBanner is true from showBanner until pushCloseBanner begins or onResume closes it.
     */
    private boolean isAnimating = false;
    private boolean isShowBanner = false;
    /**
     * Flipped by either today check box; if it is true when the banner closes, the current date is
     * cached under the banner's key, so an odd number of taps saves it and an even number does
     * not.
     */
    private boolean isTodayOn = false;
    /**
     * Set by a link tap or by the page calling showWebView, and never reset here; its only effect
     * is to stop the auto-close timer from closing the banner.
     */
    private boolean isTouchedBanner = false;

    /**
     * Chooses the layout and WebView: 1 and 3 slide from the top, 2 and 4 from the bottom, 5, 7, 9
     * and 10 use the basic big layout, 6, 8, 11 and 12 the full one, 13 and 14 the vertical and
     * horizontal ending layouts; -1 or any other value matches no WebView, so nothing loads or
     * shows.
     */
    private int bannerType = -1;
    /**
     * Seconds before the auto-close; 0 or less turns it off.
     */
    private float showTime = 0;
    /**
     * Controls whether the today check boxes and their notice texts are visible.
     */
    private boolean showToday = false;

    private String bannerID = "";
    private String bannerName = "";
    private String bannerURL = "";
    /**
     * linkType "0" makes linkURL a web address opened in a browser, and "1" passes it to the main
     * listener as an in-app link; see pushTouchBanner.
     */
    private String linkType = "";
    private String linkURL = "";

    /**
     * Only one of these six layouts is made visible by a show, because showBanner first hides them
     * all through initAllBanners.
     */
    private RelativeLayout layoutSlideTop;
    private RelativeLayout layoutSlideBottom;
    private RelativeLayout layoutBigBasic;
    private RelativeLayout layoutBigFull;
    private RelativeLayout layoutEndingVertical;
    private RelativeLayout layoutEndingHorizontal;
    private WebView webviewMain;
    /**
     * Shared close control, kept hidden until the show lock lifts and hidden again on close.
     */
    private TextView buttonBannerClose;

    /**
     * Length in ms of the slide in and out; the animation lock lasts twice this long, and the
     * activity finishes this long after a close starts.
     */
    private long durationBannerAni = 300;

    /**
     * Exposed to page scripts as the object Android, registered in loadWebview.
     */
    private class AndroidWebviewBridge
    {
        @JavascriptInterface
        public void showWebView(final String url)
        {
            // Bridge methods are called on a WebView background thread, so the work moves to the
            // UI thread before it starts an activity or touches fields the UI reads.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GPLog.pushLog("showWebView - url : " + url);

                    // Only http and https addresses are opened; null or any other scheme is
                    // dropped after the log above.
                    if (isWebUrl(url))
                    {
                        Context context = RALVATIX.getContext();
                        if (context == null)
                            return;
                        Intent viewInt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        viewInt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(viewInt);

                        // Marks the banner as used, so the auto-close timer leaves it open; a
                        // later onResume closes it instead.
                        isTouchedBanner = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_banner);

        Intent intent = getIntent();
        isAnimating = false;
        isShowBanner = false;
        // Missing string extras arrive as null; bannerType defaults to -1 and showTime to 0, which
        // disables auto-close.
        bannerID = intent.getStringExtra("bannerID");
        bannerName = intent.getStringExtra("bannerName");
        bannerType = intent.getIntExtra("bannerType", -1);
        showTime = intent.getFloatExtra("showTime", 0);
        bannerURL = intent.getStringExtra("bannerURL");
        linkType = intent.getStringExtra("linkType");
        linkURL = intent.getStringExtra("linkURL");
        showToday = intent.getBooleanExtra("showToday", false);

        // Order matters: the controls are looked up before initAllBanners hides them, and loading
        // comes last, so showBanner finds every view field filled.
        initControls();
        initAllBanners();
        loadWebview();
    }

    @Override
    public void onBackPressed()
    {
        // Back never finishes the activity directly; while no banner is shown or an animation
        // runs, it does nothing.
        pushCloseBanner();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Still false on the resume that follows creation, because it turns true only after the
        // page has loaded; this path therefore acts on a later resume, such as a return from a
        // followed link.
        if (isShowBanner == false)
            return;

        if (isAnimating == true)
            return;

        // Finishes this activity and, one second later, advances GPPromotion.bannerList. The banner
        // counts as closed, so its pending auto-close timer does nothing.
        isShowBanner = false;
        pushClose();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showNextBanner();
            }
        }, 1000);
    }

    private void initControls()
    {
        buttonBannerClose = (TextView) findViewById(R.id.button_banner_close);
        if (buttonBannerClose != null)
        {
            buttonBannerClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        layoutSlideTop = (RelativeLayout) findViewById(R.id.layout_banner_slide_top);
        if (layoutSlideTop != null)
        {
            // An empty listener makes the layout clickable, so taps on its blank parts are
            // consumed there and do not reach the views beneath it.
            layoutSlideTop.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        layoutSlideBottom = (RelativeLayout) findViewById(R.id.layout_banner_slide_bottom);
        if (layoutSlideBottom != null)
        {
            layoutSlideBottom.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        layoutBigBasic = (RelativeLayout) findViewById(R.id.layout_banner_big_basic);
        if (layoutBigBasic != null)
        {
            layoutBigBasic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        layoutBigFull = (RelativeLayout) findViewById(R.id.layout_banner_big_full);
        if (layoutBigFull != null)
        {
            layoutBigFull.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        layoutEndingVertical = (RelativeLayout) findViewById(R.id.layout_banner_ending_vertical);
        if (layoutEndingVertical != null)
        {
            layoutEndingVertical.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        layoutEndingHorizontal = (RelativeLayout) findViewById(R.id.layout_banner_ending_horizontal);
        if (layoutEndingHorizontal != null)
        {
            layoutEndingHorizontal.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }

        TextView button;

        // Despite their ids, these two buttons open the banner's link through pushTouchBanner
        // rather than close it.
        button = (TextView) findViewById(R.id.button_slide_top_close);
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushTouchBanner();
                }
            });
        }

        button = (TextView) findViewById(R.id.button_slide_bottm_close);
        if (button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushTouchBanner();
                }
            });
        }

        ImageView closeBanner;

        // Every layout's close image goes through pushCloseBanner, so its guards and exit
        // animation apply to each.
        closeBanner = (ImageView) findViewById(R.id.banner_slide_top_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        closeBanner = (ImageView) findViewById(R.id.banner_slide_bottom_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        closeBanner = (ImageView) findViewById(R.id.banner_big_basic_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        closeBanner = (ImageView) findViewById(R.id.banner_big_full_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        closeBanner = (ImageView) findViewById(R.id.banner_ending_vertical_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        closeBanner = (ImageView) findViewById(R.id.banner_ending_horizontal_close);
        if (closeBanner != null)
        {
            closeBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushCloseBanner();
                }
            });
        }

        CheckBox checkBox;

        // Both check boxes flip the same flag; INVISIBLE keeps their space in the layout when
        // showToday is false.
        checkBox = (CheckBox) findViewById(R.id.checkbox_today_basic);
        if (checkBox != null)
        {
            checkBox.setVisibility(showToday == true ? View.VISIBLE : View.INVISIBLE);
            checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushToday();
                }
            });
        }

        checkBox = (CheckBox) findViewById(R.id.checkbox_today_full);
        if (checkBox != null)
        {
            checkBox.setVisibility(showToday == true ? View.VISIBLE : View.INVISIBLE);
            checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pushToday();
                }
            });
        }

        TextView text;

        // The notice texts follow the same showToday rule as the check boxes.
        text = (TextView) findViewById(R.id.text_today_basic);
        if (text != null)
        {
            text.setVisibility(showToday == true ? View.VISIBLE : View.INVISIBLE);
            text.setText(R.string.notice_duration);
        }

        text = (TextView) findViewById(R.id.text_today_full);
        if (text != null)
        {
            text.setVisibility(showToday == true ? View.VISIBLE : View.INVISIBLE);
            text.setText(R.string.notice_duration);
        }
    }

    protected void loadWebview()
    {
        // The type picks the WebView inside the layout that showBanner later reveals, using the
        // same grouping as showBannerSlide and showBannerWeb.
        if (bannerType == 1 || bannerType == 3)
        {
            webviewMain = (WebView) findViewById(R.id.webview_slide_top);
        }
        else if (bannerType == 2 || bannerType == 4)
        {
            webviewMain = (WebView) findViewById(R.id.webview_slide_bottom);
        }
        else if (bannerType == 5 || bannerType == 7 || bannerType == 9 || bannerType == 10)
        {
            webviewMain = (WebView) findViewById(R.id.webview_big_basic);
        }
        else if (bannerType == 6 || bannerType == 8 || bannerType == 11 || bannerType == 12)
        {
            webviewMain = (WebView) findViewById(R.id.webview_big_full);
        }
        else if (bannerType == 13)
        {
            webviewMain = (WebView) findViewById(R.id.webview_ending_vertical);
        }
        else if (bannerType == 14)
        {
            webviewMain = (WebView) findViewById(R.id.webview_ending_horizontal);
        }

        // Returning here, with no matching WebView or with a missing or non-web URL, means the
        // banner never shows, since showBanner is reached only from onPageFinished.
        if (webviewMain == null)
            return;

        if (bannerURL == null || bannerURL.length() <= 0)
            return;

        if (isWebUrl(bannerURL) == false)
            return;

        // When called from onCreate this is already the UI thread, so runOnUiThread runs the block
        // at once.
        runOnUiThread(new Runnable()
        {
            @SuppressLint({"NewApi", "JavascriptInterface"})
            public void run()
            {
                webviewMain.setVisibility(View.VISIBLE);

                webviewMain.setBackgroundColor(Color.WHITE);
                // The bridge works only because JavaScript is enabled below.
                webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");
                webviewMain.setInitialScale(1);
                // With the cache off, each show fetches the page fresh.
                webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webviewMain.getSettings().setAppCacheEnabled(false);
                webviewMain.getSettings().setJavaScriptEnabled(true);
                webviewMain.getSettings().setUseWideViewPort(true);
                webviewMain.loadUrl(bannerURL);
                webviewMain.setWebViewClient(new WebViewClient()
                {
                    public void onPageStarted(WebView view, String url)
                    {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // Waits 300 ms after loading before revealing the layout; further
                        // onPageFinished calls are ignored by showBanner's guards while a banner
                        // is shown or animating.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                showBanner(bannerType);
                            }
                        }, 300);

                        GPLog.pushLog("url : " + url);
                    }
                });
            }
        });

        webviewMain.setWebChromeClient(new WebChromeClient()
        {
            // Every alert is logged and confirmed at once; returning true means no dialog appears
            // and the page script carries on.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                GPLog.pushLog("[onJsAlert] view : " + view + " url : " + url + " message : " + message + " result : " + result);
                result.confirm();
                return true;
            }
        });
    }

    private void pushClose()
    {
        GPLog.pushLog("[BannerActivity] pushClose");

        // The listener is told only when exactly one entry is queued, using that entry's name;
        // this runs before showNextBanner removes the entry.
        if (GPPromotion.bannerList.size() == 1)
            RALVATIX.getMainListener().didFinishedBanner(GPPromotion.bannerList.get(0).bannerName);

        finish();
    }

    private void pushCloseBanner()
    {
        // Same guards as showBanner: closing works only while a banner is fully shown, so repeated
        // taps, back presses and the timer close it once.
        if (isShowBanner == false)
            return;

        if (isAnimating == true)
            return;

        GPLog.pushLog("[BannerActivity] pushCloseBanner : " + bannerType);
        if (bannerType == 1 || bannerType == 3)
        {
            if (layoutSlideTop != null)
            {
                layoutSlideTop.setVisibility(View.VISIBLE);

                // Slides up by the layout's own height, for example from 0 to -200 for a 200-pixel
                // layout; fill-after holds it off screen until initAllBanners clears the
                // animation.
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -layoutSlideTop.getHeight());
                animate.setDuration(durationBannerAni);
                animate.setFillAfter(true);
                layoutSlideTop.startAnimation(animate);
            }
        }
        else if (bannerType == 2 || bannerType == 4)
        {
            if (layoutSlideBottom != null)
            {
                layoutSlideBottom.setVisibility(View.VISIBLE);

                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, layoutSlideBottom.getHeight());
                animate.setDuration(durationBannerAni);
                animate.setFillAfter(true);
                layoutSlideBottom.startAnimation(animate);
            }
        }
        else if (bannerType >= 5)
        {
            // The big and ending layouts have no exit animation and are hidden at once.
            initAllBanners();
        }

        isAnimating = true;
        isShowBanner = false;

        Handler handler = new Handler();
        // With the default 300 ms duration this fires at 600 ms: the lock lifts, and all layouts
        // are hidden with their animations cleared.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                isAnimating = false;
                initAllBanners();
            }
        }, durationBannerAni * 2);

        Handler handlerFinish = new Handler();
        // Fires as the slide-out ends, at 300 ms; finish only schedules teardown, so the rest of
        // this block still runs and requests the next banner.
        handlerFinish.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pushClose();
                if (buttonBannerClose != null)
                    buttonBannerClose.setVisibility(View.INVISIBLE);

                showNextBanner();
            }
        }, durationBannerAni);


        // Saved synchronously, before either timer fires; for example, bannerID "42" gives the key
        // banner_42, which holds the current date.
        if (isTodayOn)
        {
            String key = String.format("banner_%s", bannerID);
            if (key.length() > 0)
                GPUtil.setCacheDataString(key, GPUtil.getCurrentDate());
        }
    }

    private void pushToday()
    {
        isTodayOn = !isTodayOn;
    }

    /**
     * Accepts only http and https, in any letter case; a string without a scheme, such as the
     * relative path "banner/1", has a null scheme and is rejected.
     */
    private static boolean isWebUrl(String url)
    {
        if (url == null)
            return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void pushTouchBanner()
    {
        // Set first, so even a link that fails to open still stops the auto-close.
        isTouchedBanner = true;

        // Reports action 1 for this banner; the response is ignored.
        GPPlatformAPI.sendBannerAction(1, bannerID, new RALVATIX.GPCommonResopnseListener()
        {
            @Override
            public void didReceivedResponse(String result)
            {
            }
        });

        // Any other linkType only reports the tap; either way the banner stays open and is not
        // closed here.
        if (linkType.equals("0"))
        {
            if (isWebUrl(linkURL))
            {
                Context context = RALVATIX.getContext();
                if (context == null)
                    return;

                GPLog.pushLog("pushTouchBanner - web : " + linkURL);
                Intent viewInt = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
                // NEW_TASK is required because the start goes through a context that may not be an
                // Activity.
                viewInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewInt);
            }
        }
        else if (linkType.equals("1"))
        {
            GPLog.pushLog("pushTouchBanner - app : " + linkURL);
            RALVATIX.getMainListener().didReceivedBannerLink(linkURL);
        }
    }

    private void showBanner(int type)
    {
        GPLog.pushLog("[showBanner] type : " + type);
        // Ignored while animating or already shown, which absorbs duplicate onPageFinished calls.
        if (isAnimating == true)
            return;

        if (isShowBanner == true)
            return;

        // bannerType is updated after the reset, so a later close animates the matching layout.
        initAllBanners();
        bannerType = type;
        if (type == 1 || type == 3)
        {
            showBannerSlide(true);
        }
        else if (type == 2 || type == 4)
        {
            showBannerSlide(false);
        }
        else if (type >= 5)
        {
            showBannerWeb(type);
        }

        // The close button appears only when this lock lifts, so a close can't begin mid-slide.
        isAnimating = true;
        isShowBanner = true;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                isAnimating = false;
                if (buttonBannerClose != null)
                    buttonBannerClose.setVisibility(View.VISIBLE);
            }
        }, durationBannerAni * 2);

        // For example, showTime 2.5 gives 300 + 2500 = 2800 ms after the show begins.
        if (showTime > 0)
        {
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // A banner the user touched stays open until it is closed by hand or by
                    // onResume.
                    if (isTouchedBanner == false)
                        pushCloseBanner();
                }
            }, durationBannerAni + (long) (showTime * 1000));
        }
    }

    private void initAllBanners()
    {
        // clearAnimation is needed because fill-after leaves the slide layouts at their last
        // translated position.
        if (layoutSlideTop != null)
        {
            layoutSlideTop.clearAnimation();
            layoutSlideTop.setVisibility(View.INVISIBLE);
        }

        if (layoutSlideBottom != null)
        {
            layoutSlideBottom.clearAnimation();
            layoutSlideBottom.setVisibility(View.INVISIBLE);
        }

        if (layoutBigBasic != null)
            layoutBigBasic.setVisibility(View.INVISIBLE);

        if (layoutBigFull != null)
            layoutBigFull.setVisibility(View.INVISIBLE);

        if (layoutEndingVertical != null)
            layoutEndingVertical.setVisibility(View.INVISIBLE);

        if (layoutEndingHorizontal != null)
            layoutEndingHorizontal.setVisibility(View.INVISIBLE);

        if (buttonBannerClose != null)
            buttonBannerClose.setVisibility(View.INVISIBLE);
    }

    private void showBannerSlide(boolean isTop)
    {
        GPLog.pushLog("[showBannerSlide] isTop : " + isTop);

        if (isTop == true)
        {
            if (layoutSlideTop != null)
            {
                layoutSlideTop.setVisibility(View.VISIBLE);

                // Starts one full height above its place and slides down to 0; INVISIBLE, unlike
                // GONE, keeps the layout measured, so getHeight gives a real offset.
                TranslateAnimation animate = new TranslateAnimation(0, 0, -layoutSlideTop.getHeight(), 0);
                animate.setDuration(durationBannerAni);
                animate.setFillAfter(true);
                layoutSlideTop.startAnimation(animate);
            }
        }
        else
        {
            if (layoutSlideBottom != null)
            {
                layoutSlideBottom.setVisibility(View.VISIBLE);

                // Mirror of the top case: starts one height below its place and slides up.
                TranslateAnimation animate = new TranslateAnimation(0, 0, layoutSlideBottom.getHeight(), 0);
                animate.setDuration(durationBannerAni);
                animate.setFillAfter(true);
                layoutSlideBottom.startAnimation(animate);
            }
        }
    }

    private void showBannerWeb(int type)
    {
        GPLog.pushLog("[showBannerWeb] type : " + type);
        // These layouts appear with no animation; a type of 5 or more outside these lists makes
        // nothing visible.
        if (type == 5 || type == 7 || type == 9 || type == 10)
        {
            if (layoutBigBasic != null)
                layoutBigBasic.setVisibility(View.VISIBLE);
        }
        else if (type == 6 || type == 8 || type == 11 || type == 12)
        {
            if (layoutBigFull != null)
                layoutBigFull.setVisibility(View.VISIBLE);
        }
        else if (type == 13)
        {
            if (layoutEndingVertical != null)
                layoutEndingVertical.setVisibility(View.VISIBLE);
        }
        else if (type == 14)
        {
            if (layoutEndingHorizontal != null)
                layoutEndingHorizontal.setVisibility(View.VISIBLE);
        }
    }

    private void showNextBanner()
    {
        // There is nothing to advance when the list is empty.
        if (GPPromotion.bannerList.size() <= 0)
            return;

        // Drops the first entry of the shared list, then asks GPPromotion to show the next popup,
        // passing this banner's type.
        GPPromotion.bannerList.remove(0);
        GPPromotion.showBannerPopup(bannerType);
    }
}
