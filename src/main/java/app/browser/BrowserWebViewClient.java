/*
 * Routes X5 web view callbacks to one of two hosts picked by mode: 0 treats target as a
 * BrowserActivity, 1 treats it as a WebViewSetup, and other values reach each switch's default
 * branch. In mode 0, a finished page may recolour the theme from a sampled pixel, schedules a
 * delayed handler message, and runs up to three scripts in a fixed order. Mode 1 shows progress
 * and address text around each load. Link clicks are decided in shouldOverrideUrlLoading: mode 0
 * checks a comma-separated host list from AppConfig, while mode 1 matches URL prefixes and either
 * loads the page in place or starts an activity. Configuration is read from AppConfig static
 * fields on every callback, so changes there take effect on the next page.
 */
package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.theme.PixelTheme;

import app.config.AppConfig;

import app.browser2.BrowserActivity;
import app.browser.ui.TextDecoder;
import app.webview.WebViewSetup;

public final class BrowserWebViewClient extends WebViewClient {
    /**
     * Read by every callback's switch; since some switches test case 0 and others case 1, a value
     * other than 0 or 1 gets mixed behaviour.
     */
    public final int mode;
    /**
     * Each branch casts this to the type its mode expects, so a target of the wrong type throws
     * ClassCastException when that branch runs.
     */
    public final Object target;

    public BrowserWebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Has an empty body, so every call site ignores both arguments.
     */
    public static void trace(String first, String second) {}

    /**
     * Always returns the empty string; callers discard it.
     */
    public static String noop() {
        return "";
    }

    /**
     * Case-insensitive match on either the exact host or a subdomain of the entry. For example,
     * host "m.Example.com" and item " example.com " become "m.example.com" and "example.com", and
     * ".example.com" is a suffix, so true; "badexample.com" fails because the dot is required.
     * Null values and blank items, such as one left by a trailing comma, never match.
     */
    static boolean hostMatches(String host, String item) {
        if (host == null || item == null) {
            return false;
        }
        String entry = item.trim().toLowerCase(Locale.ROOT);
        if (entry.isEmpty()) {
            return false;
        }
        String name = host.toLowerCase(Locale.ROOT);
        return name.equals(entry) || name.endsWith("." + entry);
    }

    /**
     * Base64-decodes the text, builds a String with the platform default charset, keeps element 1
     * of the split, then applies three replacements to that piece. Any exception inside the try
     * returns the input unchanged.
     */
    public static String decodeText(String text) {
        String body;
        try {
            Collections.emptySet();
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, and a split
            // with fewer than two elements throws on index 1; the catch turns both into returning
            // text as given.
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String decoded = new String(bytes);
            noop();
            trace("", "");
            body = decoded.split("")[1];
        } catch (Exception ex) {
            noop();
            return text;
        }
        Locale.getDefault();
        noop();
        trace("\\'", "\\'");
        noop();
        ViewConfiguration.getPressedStateDuration();
        // Runs only after a successful decode and split, turning escaped \' sequences into plain
        // single quotes.
        String unescaped = body.replace("\\'", "'");
        noop();
        trace("", "");
        noop();
        Executors.defaultThreadFactory();
        String withBreaks = unescaped.replace("", "\n");
        Parcel.obtain();
        noop();
        Calendar.getInstance();
        noop();
        trace("", "");
        String cleaned = withBreaks.replace("", "");
        Executors.defaultThreadFactory();
        noop();
        return cleaned;
    }

    /**
     * Both branches delegate to the superclass, so mode makes no difference here.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {
        switch (mode) {
            case 1:
                super.onLoadResource(webView, url);
                return;
            default:
                super.onLoadResource(webView, url);
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(webView, url);
                // An empty configured theme colour means the colour is sampled from the rendered
                // page instead. Bitmap.getPixel(100, 3) throws IllegalArgumentException if the
                // drawing cache is under 101 pixels wide or 4 tall.
                String themeColor = AppConfig.themeColor;
                String hookScript = "";
                if ("".equals(themeColor)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        int pixel = drawingCache.getPixel(100, 3);
                        PixelTheme.applyThemeColor((BrowserActivity) target, pixel);
                    }
                }
                BrowserActivity activity = (BrowserActivity) target;
                // Posts message 0 to the activity's handler 5000 ms after every finished page.
                activity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string; nav buttons are updated only on
                // level 16 or above.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }
                // Scripts run in this order: the user's custom script, then the default script
                // unless disabled, then one combined script.
                if (!"".equals(AppConfig.customJavascript)) {
                    activity.x5WebView.evaluateJavascript(AppConfig.customJavascript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    WebView pageView = activity.x5WebView;
                    pageView.evaluateJavascript(TextDecoder.decodeBase64Text(decodeText("")), null);
                }
                WebView x5WebView = activity.x5WebView;
                String base = TextDecoder.decodeBase64Text(decodeText(""));
                // Combined script is base, then hookScript, which stays empty unless
                // extraScriptEnabled, then a final piece; the null callback discards the result.
                StringBuilder script = new StringBuilder(base);
                if (AppConfig.extraScriptEnabled) {
                    hookScript = TextDecoder.decodeBase64Text(decodeText(""));
                }
                script.append(hookScript);
                x5WebView.evaluateJavascript(script.append(TextDecoder.decodeBase64Text(decodeText("")))
                        .toString(), null);
                return;
            }
            // Any non-zero mode hides the progress bar, shows the view and pushes the page title
            // into the host's address text when a host is attached; the superclass is called last.
            default: {
                WebViewSetup setup = (WebViewSetup) target;
                setup.progressBar.setVisibility(View.GONE);
                setup.webView.setVisibility(View.VISIBLE);
                BrowserActivity host = setup.hostInterface;
                if (host != null) {
                    host.setAddressText(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                return;
            }
        }
    }

    /**
     * In mode 1 the address text shows the URL as soon as loading starts and the superclass is not
     * called; onPageFinished later replaces the URL with the page title.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                BrowserActivity host = ((WebViewSetup) target).hostInterface;
                if (host != null) {
                    host.setAddressText(url);
                }
                return;
            }
            default:
                super.onPageStarted(webView, url, favicon);
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
        }
    }

    /**
     * Mode 1 cancels the load on any SSL error, so a page with a certificate problem is not shown;
     * other modes use the superclass handling.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1:
                handler.cancel();
                return;
            default:
                super.onReceivedSslError(webView, handler, error);
                return;
        }
    }

    /**
     * Mode 1 returns null without calling the superclass, leaving the web view to fetch every
     * resource itself.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (mode) {
            case 1:
                return null;
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                return response;
            }
        }
    }

    /**
     * Mode 1 passes the request's URL string to the String overload so both entry points follow
     * the same rules; other modes defer to the superclass.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                if (BrowserActivity.isWebLink(activity, url.toLowerCase())) {
                    String allowed = AppConfig.internalUrlPatterns;
                    if (!allowed.equals("")) {
                        String allowedList = AppConfig.internalUrlPatterns;
                        String[] items = allowedList.split(",");
                        int length = items.length;
                        boolean matched = false;
                        // getHost() is null for URLs without an authority part; hostMatches then
                        // returns false for every item, so such links open externally.
                        String host = Uri.parse(url).getHost();
                        for (int index = 0; index < length; index++) {
                            String item = items[index];
                            if (hostMatches(host, item)) {
                                matched = true;
                                break;
                            }
                        }
                        // Links outside the allowed hosts are handed to another app
                        if (!matched) {
                            BrowserActivity.openExternalApp(activity.activity, url);
                            return true;
                        }
                    }
                    // No configured patterns means every web link loads in this view.
                    return false;
                } else {
                    BrowserActivity.openIntentUrl(activity, url);
                }
                return true;
            }
            default: {
                // Web links fall through to loading in the view; other schemes start an activity
                loadInView:
                {
                    // Each break leaves the block and reaches the progress-bar code, which loads
                    // the URL in the view: the first two prefixes, "ftp", a URL with no scheme, or
                    // any exception thrown in this try.
                    Uri uri;
                    boolean matchesFirst;
                    try {
                        noop();
                        System.currentTimeMillis();
                        if (url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInView;
                        }
                        noop();
                        Resources.getSystem();
                        if (url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                            break loadInView;
                        }
                        noop();
                        Runtime.getRuntime();
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        noop();
                        Collections.emptyList();
                        matchesFirst = url.startsWith(TextDecoder.decodeBase64Text(decodeText("")));
                    } catch (Exception ex) {
                        break loadInView;
                    }
                    noop();
                    Collections.emptySet();
                    String lastPrefix = TextDecoder.decodeBase64Text(decodeText(""));
                    // A URL matching none of the prefixes in this chain returns true, so it is
                    // neither loaded nor launched; any match, or matchesFirst being true, drops
                    // out of the chain to launch an intent.
                    try {
                        if (!matchesFirst) {
                            noop();
                            Parcel.obtain();
                            if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                noop();
                                trace("", "");
                                if (!url.startsWith("")) {
                                    noop();
                                    trace("", "");
                                    if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                        noop();
                                        trace("", "");
                                        if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                            noop();
                                            trace("", "");
                                            if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                noop();
                                                Runtime.getRuntime();
                                                if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                    noop();
                                                    SystemClock.uptimeMillis();
                                                    if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))
                                                            && !url.startsWith(lastPrefix)) {
                                                        noop();
                                                        trace("", "");
                                                        if (!url.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(lastPrefix);
                        noop();
                        VelocityTracker.obtain();
                        String action = TextDecoder.decodeBase64Text(decodeText(""));
                        // The intent uses a decoded action and the URI parsed above. If
                        // startActivity throws, for example when no app handles the intent, the
                        // empty catch leaves the block and the URL loads in the view instead.
                        Intent intent = new Intent(action, uri);
                        ((WebViewSetup) target).context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                    }
                }
                // Resets progress before the view loads the URL: pendingProgress and the bar go to
                // 0, the bar becomes visible, and setup.animateProgress is started;
                // onPageFinished's default branch hides the bar again.
                WebViewSetup setup = (WebViewSetup) target;
                setup.pendingProgress = 0;
                ProgressBar progressBar = setup.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                setup.animateProgress(0, 95, 400);
                // Returning false lets the web view load the URL itself.
                return false;
            }
        }
    }
}
