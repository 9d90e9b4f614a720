/*
 * Builds and configures a Tencent X5 WebView for the browser activity and animates its page-load
 * progress bar. The constructor creates the page and chrome clients and a JavaScript bridge, all
 * bound to this object. It then restores the saved text zoom, applies the web settings and X5
 * extras, prepares the progress bar, and attaches the clients last. The public fields are the
 * state shared with those helpers. animateProgress runs a single ValueAnimator at a time and
 * replaces any one still running.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;


import app.browser.BrowserWebViewClient;

import app.theme.PixelTheme;

import app.config.AppConfig;

import app.main.StringDecoder;
import app.browser2.AppStartup;
import app.browser2.BrowserActivity;
import zk3l.y3h3.mz6r.touchweb.TouchTencentWebView;

/**
 * Handles the initial setup and configuration of the WebView.
 * This includes initializing settings, clients (WebViewClient, WebChromeClient),
 * and managing the progress bar.
 */
public final class WebViewSetup {

    public final Context context;
    public final TouchTencentWebView webView;
    public final BrowserActivity hostInterface;
    public final ProgressBar progressBar;
    public WebSettings webSettings;
    public int pendingProgress = 0;
    public ValueAnimator progressAnimator;

    public View customView;
    public View videoLoadingView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Requires AppStartup.instance to be set, or it throws IllegalStateException before any
     * settings are applied. Both the host and context arguments are the same activity type, and
     * context is kept only as a plain Context.
     */
    public WebViewSetup(BrowserActivity hostInterface,
                        TouchTencentWebView webView,
                        ProgressBar progressBar,
                        BrowserActivity context) {


        // Both clients receive this object before its fields are assigned, but they are only
        // installed at the end of the constructor.
        BrowserWebViewClient webViewClient = new BrowserWebViewClient(1, this);
        BrowserChromeClient2 webChromeClient = new BrowserChromeClient2(this);

        this.context = context;

        this.webView = webView;
        this.hostInterface = hostInterface; // Store the host activity interface

        this.progressBar = progressBar;


        this.webSettings = webView.getSettings();

        // Pages loaded in this view can call JsBridge2 through the name decoded here; JavaScript
        // itself is enabled further down.
        webView.addJavascriptInterface(new JsBridge2(this), StringDecoder.decodeBase64Info(decodeBase64("")));
        webSettings.setBlockNetworkImage(false);

        Context context1 = AppStartup.instance;
        if (context1 == null) {
            throw new IllegalStateException();
        }
        int defaultZoom = PixelTheme.textZoom;
        // The shared preferences handle is created lazily and cached in AppConfig, so later
        // readers reuse the same instance.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = context1.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        // A stored text zoom below 50 is reset to 100 and saved
        if ((PixelTheme.textZoom = AppConfig.prefs.getInt("", defaultZoom)) < 50) {
            PixelTheme.textZoom = 100;
            Context context2 = AppStartup.instance;
            if (context2 == null) {
                throw new IllegalStateException();
            }
            // A stored value of 30, for example, becomes 100 and is written back with a
            // synchronous commit, so the next start reads 100.
            int resetZoom = PixelTheme.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = context2.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("", resetZoom).commit();
        }
        int textZoom = PixelTheme.textZoom;

        this.webSettings.setTextZoom(textZoom);

        // From here on, this local variable shadows the webSettings field, so every setting below
        // goes through a fresh getSettings call.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);

        String customUA = AppConfig.userAgent;
        // The default user agent is kept unless AppConfig.userAgent differs from the compared
        // literal.
        if (!"".equals(customUA)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true); // Enable DOM storage
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setAppCacheEnabled(true);
        // Long.MAX_VALUE removes any practical size cap on the application cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates the directory if it is missing. The cache path is resolved through the
        // application context, while the database path uses the view's own context.
        webSettings.setAppCachePath(
                this.webView.getContext().getApplicationContext()
                        .getDir(StringDecoder.decodeBase64Info(decodeBase64("")), Context.MODE_MULTI_PROCESS)
                        .getPath());
        webSettings.setDatabasePath(
                this.webView.getContext().getDir(StringDecoder.decodeBase64Info(decodeBase64("")), Context.MODE_MULTI_PROCESS)
                        .getPath());
        // The android.webkit constant is passed to the X5 settings, so HTTPS pages may not load
        // HTTP subresources.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // getX5WebViewExtension may return null, and in that case these X5-specific extras are
        // skipped.
        if (this.webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean(StringDecoder.decodeBase64Info(decodeBase64("")), true);
            data.putBoolean(StringDecoder.decodeBase64Info(decodeBase64("")), false);
            data.putInt(StringDecoder.decodeBase64Info(decodeBase64("")), 1);
            this.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeBase64Info(decodeBase64("")), data);
        }
        if (this.webView.getX5WebViewExtension() != null) {
            this.webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        // Several focus requests are made in turn so the view holds focus for both key and touch
        // input.
        this.webView.setEnabled(true);
        this.webView.requestFocus();
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.requestFocusFromTouch();

        this.progressBar.setProgress(0);
        // The bar covers 0 to 100, matching the percentage range of page-load progress.
        this.progressBar.setMax(100);
        this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        this.progressBar.setPadding(-5, 0, -5, 0);
        this.progressBar.setSecondaryProgress(0);

        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(webChromeClient);
    }


    /**
     * Returns the second delimited segment of the decoded text, with escaped quotes restored and
     * further substitutions applied.
     */
    public static String decodeBase64(String Base64text) {
        String realString;
        try {
            // Decode the Base64 string
            byte[] decodedBytes = Base64.decode(Base64text, Base64.DEFAULT);
            // Uses the platform default charset, which is UTF-8 on Android.
            String decodedText = new String(decodedBytes);
            // Input that yields fewer than two segments throws ArrayIndexOutOfBoundsException,
            // which lands in the catch below.
            realString = decodedText.split("")[1];
        } catch (Exception e) {
            // Not in the expected format: return the input unchanged
            return Base64text;
        }
        String realStringanother = realString.replace("\\'", "'").replace("", "\n");
        String realStringanotherone = realStringanother.replace("", "");
        return realStringanotherone;
    }

    /**
     * For example, animateProgress(30, 80, 400) feeds ProgressUpdateListener values from 30 to 80
     * over 400 ms, slowing near the end.
     */
    public final void animateProgress(int start, int end, int duration) {
        // An animator that has already finished is simply replaced without being cancelled.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Removing the update listeners first stops the old animator from pushing further
            // values. cancel still notifies its ProgressAnimatorListener.
            progressAnimator.removeAllUpdateListeners(); // Remove old listener
            progressAnimator.cancel(); // Cancel the existing animation
        }

        progressAnimator = ValueAnimator.ofInt(start, end); // Set new end value
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this)); // Set new listener

        progressAnimator.addListener(new ProgressAnimatorListener(1, this

        ));

        progressAnimator.setDuration(duration);

        progressAnimator.setInterpolator(new DecelerateInterpolator()); // Smooth transition
        progressAnimator.start();
    }

}
