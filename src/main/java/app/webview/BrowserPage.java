/*
 * Sets up one browser page in a single constructor pass. It connects a TouchWebView to a view
 * client, a chrome client and a JavaScript bridge, applies WebView settings and a saved text zoom,
 * and styles the progress bar. The two clients are attached last. decodeTextPayload turns encoded
 * payloads into the bridge name and directory names. animateProgress drives the bar with one
 * ValueAnimator that each call replaces.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.Locale;

import app.browser.BrowserViewClient;

import app.theme.PixelTheme;
import app.config.AppConfig;

import app.browser2.TextCodec;
import app.browser2.BrowserActivity;
import app.browser2.AppStartup;

import zk3l.y3h3.mz6r.touchweb.TouchWebView;

public final class BrowserPage {

    public final Context context;
    public final BrowserActivity host;
    /**
     * Never assigned in this class, so these stay null here.
     */
    public View customView;
    public View videoLoadingView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public WebSettings settings;

    public BrowserPage(BrowserActivity host, TouchWebView touchWebView, ProgressBar progressBar, BrowserActivity activity) {
        // Both clients receive this before any field is assigned, so anything they read from it
        // while being built is still null.
        BrowserViewClient viewClient = new BrowserViewClient(1, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);
        this.host = host;
        this.webView = touchWebView;
        this.progressBar = progressBar;
        // context comes from the activity argument, not from host.
        this.context = activity;
        this.settings = touchWebView.getSettings();

        JsBridge jsBridge = new JsBridge(this);
        this.webView.addJavascriptInterface(jsBridge, TextCodec.decodeBase64Text(decodeTextPayload("YWTEiWVixIl4NXJIbk1TRFlzTzh4SU5xWVhaaFgyOWlhbUxEdk1TRFpXYkVndz09ZWLEicO8w7rEiw==")));
        this.settings.setBlockNetworkImage(false);

        int textZoom = PixelTheme.textZoom;
        Context instance = AppStartup.instance;
        // AppStartup.instance must already be set. The spn preferences store is opened lazily and
        // cached in AppConfig.prefs.
        if (instance == null) {
            throw new IllegalStateException();
        }
        SharedPreferences prefs = AppConfig.prefs;

        if (prefs == null) {
            prefs = instance.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            AppConfig.prefs = prefs;
        }

        prefs = AppConfig.prefs;

        // The stored ts value overrides PixelTheme.textZoom, which serves only as the default and
        // is overwritten. Values below 50 are reset to 100 and committed synchronously. A stored
        // 30 becomes 100 here and on disk; 120 is used as is.
        textZoom = prefs.getInt("ts", textZoom);
        PixelTheme.textZoom = textZoom;
        if (textZoom < 50) {
            textZoom = 100;
            PixelTheme.textZoom = 100;
            instance = AppStartup.instance;
            if (instance == null) {
                throw new IllegalStateException();
            }

            int getTextZoom = PixelTheme.textZoom;
            prefs = AppConfig.prefs;
            if (prefs == null) {
                prefs = instance.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
                AppConfig.prefs = prefs;
            }
            prefs.edit().putInt("ts", getTextZoom).commit();
        }

        settings.setTextZoom(textZoom);
        WebSettings settings2 = touchWebView.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        settings2.setAllowFileAccess(true);
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings2.setSupportZoom(false);
        settings2.setBuiltInZoomControls(false);
        settings2.setDisplayZoomControls(false);
        settings2.setUseWideViewPort(true);
        settings2.setSupportMultipleWindows(false);
        settings2.setLoadWithOverviewMode(true);

        String userAgent = AppConfig.userAgent;

        // The user agent is replaced only for a non-empty configured string; otherwise the WebView
        // default stays.
        if (!"".equals(userAgent)) {
            settings2.setUserAgentString(AppConfig.userAgent);
        }
        this.webView.getContext();

        settings2.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings2.setDatabaseEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setGeolocationEnabled(true);
        settings2.setPluginState(WebSettings.PluginState.ON_DEMAND);

        String applicationDirPath = this.webView.getContext().getApplicationContext().getDir(TextCodec.decodeBase64Text(decodeTextPayload("ZseUxItlYsSJN3ArSXg1akVoV0xEdk1TRFkyRmphR1Zpdzd6RWcyVmx4SVU9ZWLEicea7p+IxI0=")), Context.MODE_MULTI_PROCESS).getPath();
        // getDir creates the named private directory if it is missing; its path becomes the
        // database location.
        String databasePath = this.webView.getContext().getDir(TextCodec.decodeBase64Text(decodeTextPayload("x5ZhxI1lYsSJeDVqRHZNU0hZc084eElOa1lYUmhZbUZ6WldMRHZNU0R3N3BqeEljPWVixInun4jHlMSP")), Context.MODE_MULTI_PROCESS).getPath();

        settings2.setDatabasePath(databasePath);
        // HTTP subresources on an HTTPS page are never loaded.
        settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings2.setLoadsImagesAutomatically(true);
        settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);

        this.webView.setEnabled(true);
        this.webView.requestFocus();
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.requestFocusFromTouch();

        // The bar starts empty on a 0–100 scale, matching the progress values WebView reports.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        this.progressBar.setPadding(-5, 0, -5, 0);
        this.progressBar.setSecondaryProgress(0);

        this.webView.setWebViewClient(viewClient);
        this.webView.setWebChromeClient(chromeClient);

    }

    // Decodes a Base64 payload, keeps the part after the separator and resolves escaped quotes and line breaks.
    public static String decodeTextPayload(String str) {
        // The separator here differs from the other decoders. Invalid Base64, or a payload without
        // the separator, returns the input unchanged.
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] decode = Base64.decode(str, 0);
            Locale.getDefault();
            String decoded = new String(decode);
            traceTag();
            Looper.getMainLooper();
            String[] split = decoded.split("eb\u0109");
            Parcel.obtain();
            str = split[1];
        } catch (Exception unused) {
            traceTag();
            return str;
        }
        Parcel.obtain();
        traceTag();
        traceNoop("\\'", "\\'");
        traceTag();
        // Quotes first, then \n to a newline, then \r removed, so x\r\ny becomes x, a newline, y.
        String replace = str.replace("\\'", "'");
        traceTag();
        SystemClock.elapsedRealtime();
        traceTag();
        traceNoop("\n", "\n");
        replace = replace.replace("\\n", "\n");
        traceTag();
        traceNoop("\\r", "\\r");
        traceTag();
        replace = replace.replace("\\r", "");
        traceTag();
        return replace;
    }

    public static void traceNoop(String str, String str2) {
    }

    public static String traceTag() {
        return "t0pj61n1q0b4cnqu1sruyvxtak";
    }

    public int progress = 0;

    public ValueAnimator progressAnimator;

    public final void animateProgress(int loadProgress, int targetProgress, int durationMillis) {
        // Update listeners are removed before cancel, so an old animation cannot write progress
        // once the new one starts.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        // Example: 97 to 100 over 100 ms, easing out through DecelerateInterpolator.
        this.progressAnimator = ValueAnimator.ofInt(loadProgress, targetProgress);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        this.progressAnimator.setDuration((long) durationMillis);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
