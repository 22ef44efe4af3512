/*
 * Shows the page named by the url extra in a full-screen WebView with JavaScript on, and lets that
 * page close the activity by calling Android.close(). onCreate reads the extra in initControls
 * before loadWebview uses it, and script alerts are logged and confirmed without showing a dialog.
 */
package com.ralvatix.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;

/**
 * 단순 웹브라우저
 */
public class CommonWebActivity extends Activity
{
    private WebView webviewMain;

    private String url = "";

    /**
     * Registered as Android for page scripts; its calls arrive on a WebView background thread, so
     * finish is moved to the UI thread.
     */
    private class AndroidWebviewBridge
    {
        @JavascriptInterface
        public void close()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    GPLog.pushLog("close");

                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_commonweb);

        initControls();
        loadWebview();
    }

    private void initControls()
    {
        Intent intent = getIntent();
        // A missing extra leaves url null, which loadWebview checks.
        url = intent.getStringExtra("url");
    }

    /**
     * Same rule as in BannerActivity: only http or https schemes pass, in any letter case, and
     * null is rejected.
     */
    private static boolean isWebUrl(String url)
    {
        if (url == null)
            return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    protected void loadWebview()
    {
        webviewMain = (WebView) findViewById(R.id.webview_common);
        // A missing, empty or non-http(s) url leaves the WebView unloaded and the activity open on
        // an empty screen.
        if (url == null || url.length() <= 0)
            return;
        if (isWebUrl(url) == false)
            return;
        if (webviewMain == null)
            return;

        runOnUiThread(new Runnable()
        {
            @SuppressLint({"NewApi", "JavascriptInterface"})
            public void run()
            {
                webviewMain.setVisibility(View.VISIBLE);

                webviewMain.setBackgroundColor(Color.WHITE);
                // Pages can reach only the close method, and only because JavaScript is enabled
                // below.
                webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");
                webviewMain.setInitialScale(1);
                // With the cache off, each launch fetches the page again.
                webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webviewMain.getSettings().setAppCacheEnabled(false);
                webviewMain.getSettings().setJavaScriptEnabled(true);
                webviewMain.getSettings().setUseWideViewPort(true);
                webviewMain.loadUrl(url);
                webviewMain.setWebViewClient(new WebViewClient()
                {
                    public void onPageStarted(WebView view, String url)
                    {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // Only logs the finished URL; the page stays on screen until it calls
                        // close or back is pressed.
                        GPLog.pushLog("url : " + url);
                    }
                });
            }
        });

        webviewMain.setWebChromeClient(new WebChromeClient()
        {
            // Returning true after confirm suppresses the alert dialog and lets the script carry
            // on.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                GPLog.pushLog("[onJsAlert] view : " + view + " url : " + url + " message : " + message + " result : " + result);
                result.confirm();
                return true;
            }
        });
    }
}
