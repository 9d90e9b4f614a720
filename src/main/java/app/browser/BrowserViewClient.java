/*
 * A WebViewClient shared by two owners, chosen by kind, with target cast to BrowserActivity for
 * kind 0 and to BrowserPage in the page branches. For the activity, a finished load schedules a
 * delayed handler message, refreshes navigation buttons and injects configured and built-in
 * scripts, and links stay in the WebView only when they are web links whose host passes
 * AppConfig.internalUrlPatterns. For a page, start and finish update the shared address bar and
 * progress bar, and links whose scheme matches a fixed prefix list are sent out as an Intent.
 * Anything else is loaded in place.
 */
package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser2.TextCodec;
import app.config.AppConfig;
import app.webview.BrowserPage;

public final class BrowserViewClient extends WebViewClient {

    // 0: client of the main browser activity, otherwise client of a BrowserPage
    public final int kind;

    /**
     * Must be a BrowserActivity when kind is 0 and a BrowserPage when kind is 1, or the casts
     * below throw ClassCastException.
     */
    public final Object target;

    public BrowserViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes it
    public static String decodeString(String encoded) {
        String part;
        try {
            Collections.emptySet();
            // Invalid Base64 throws IllegalArgumentException, which the catch turns into returning
            // the input unchanged.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(bytes);
            marker();
            Looper.getMainLooper();
            String[] parts = decoded.split("");
            ViewConfiguration.getLongPressTimeout();
            // Fewer than two parts throws ArrayIndexOutOfBoundsException, and the caught exception
            // again yields the input as it was.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        ViewConfiguration.getPressedStateDuration();
        marker();
        Thread.yield();
        marker();
        Calendar.getInstance();
        // Turns escaped single quotes into plain ones, so a stored \' becomes '.
        String unescaped = part.replace("\\'", "'");
        TimeUnit.values();
        marker();
        Locale.getDefault();
        marker();
        noop("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        marker();
        Locale.getDefault();
        marker();
        Looper.getMainLooper();
        String result = withNewlines.replace("", "");
        Calendar.getInstance();
        marker();
        return result;
    }

    public static void noop(String first, String second) {
    }

    public static String marker() {
        return "";
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (kind) {
            case 1: {
                super.onLoadResource(view, url);
                return;
            }
            default: {
                super.onLoadResource(view, url);
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0: {
                super.onPageFinished(view, url);
                BrowserActivity browser = (BrowserActivity) target;
                // Posts message 0 to the activity handler five seconds after each finished load,
                // so every page finish schedules another message.
                browser.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string, so navigation buttons are
                // refreshed only on API 16 or later.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    browser.updateNavButtons();
                }
                String customScript = AppConfig.customJavascript;
                String extraScript = "";
                // The user script runs only when it is non-empty, and its result is discarded
                // because no callback is given.
                if (!"".equals(customScript)) {
                    browser.systemWebView.evaluateJavascript(AppConfig.customJavascript, null);
                }
                if (!AppConfig.defaultScriptDisabled) {
                    WebView webView = browser.systemWebView;
                    webView.evaluateJavascript(TextCodec.decodeBase64Text(decodeString("")), null);
                }
                WebView webView = browser.systemWebView;
                // The script is built from a fixed start, an optional middle when
                // extraScriptEnabled is set, and a fixed end, and is sent as a single
                // evaluateJavascript call on every finished load.
                String scriptStart = TextCodec.decodeBase64Text(decodeString(""));
                StringBuilder builder = new StringBuilder(scriptStart);
                if (AppConfig.extraScriptEnabled) {
                    extraScript = TextCodec.decodeBase64Text(decodeString(""));
                }
                builder.append(extraScript);
                webView.evaluateJavascript(builder.append(TextCodec.decodeBase64Text(decodeString("")))
                        .toString(), null);
                return;
            }
            default: {
                BrowserPage page = (BrowserPage) target;
                // Hides the progress bar that shouldOverrideUrlLoading made visible and shows the
                // WebView again.
                page.progressBar.setVisibility(View.GONE);
                page.webView.setVisibility(View.VISIBLE);
                BrowserActivity browser = page.host;
                if (browser != null) {
                    // The page title replaces the URL that onPageStarted wrote into the address
                    // bar, but only while the page has a host activity.
                    browser.setAddressText(view.getTitle());
                }
                super.onPageFinished(view, url);
                return;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 1: {
                // For a page, the framework's onPageStarted is not called, and the loading URL is
                // shown in the host's address bar.
                BrowserActivity browser = ((BrowserPage) target).host;
                if (browser != null) {
                    browser.setAddressText(url);
                }
                return;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (kind) {
            case 1: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (kind) {
            case 1: {
                // Every certificate error cancels the load for a page, so that page never shows
                // content over a failing TLS connection.
                handler.cancel();
                return;
            }
            default: {
                super.onReceivedSslError(view, handler, error);
                return;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (kind) {
            case 1: {
                // Returning null lets the WebView fetch the resource itself.
                return null;
            }
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                return response;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 1:
                // Pages route the request-based callback to the URL overload, so both callbacks
                // share one rule set.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 0: {
                BrowserActivity browser = (BrowserActivity) target;
                // The lowercased URL is only used for the web-link test, while host matching and
                // external dispatch use the original URL.
                if (BrowserActivity.isWebLink(browser, url.toLowerCase())) {
                    String patterns = AppConfig.internalUrlPatterns;
                    // With no patterns configured, every web link loads inside the WebView.
                    if (!patterns.equals("")) {
                        String patternList = AppConfig.internalUrlPatterns;
                        boolean matched = false;
                        // Patterns are comma-separated and not trimmed. For example, "a.com,b.com"
                        // keeps host a.com inside but opens c.com externally.
                        for (String pattern : patternList.split(",")) {
                            if (BrowserWebViewClient.hostMatches(Uri.parse(url).getHost(), pattern)) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            BrowserActivity.openExternalApp(browser.activity, url);
                            return true;
                        }
                    }
                    // Returning false lets the WebView load the URL itself.
                    return false;
                } else {
                    // Links that are not web links are handed to the activity's intent handling,
                    // and the WebView does not load them.
                    BrowserActivity.openIntentUrl(browser, url);
                    return true;
                }
            }
            default: {
                // Every break out of this block skips external dispatch and falls through to
                // loading the URL inside the page with a progress animation.
                openInPage:
                {
                    Uri uri;
                    boolean matchesFirstScheme;
                    try {
                        marker();
                        Locale.getDefault();
                        if (url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                            break openInPage;
                        }
                        marker();
                        SystemClock.uptimeMillis();
                        if (url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                            break openInPage;
                        }
                        marker();
                        Locale.getDefault();
                        if (url.startsWith("ftp")) {
                            break openInPage;
                        }
                        // A URL without a scheme is treated as a page-relative or plain address
                        // and stays in the page.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break openInPage;
                        }
                        marker();
                        Runtime.getRuntime();
                        // A URL matching this first prefix skips the prefix chain below and goes
                        // straight to Intent dispatch.
                        matchesFirstScheme = url.startsWith(TextCodec.decodeBase64Text(decodeString("")));
                    } catch (Exception e) {
                        break openInPage;
                    }
                    marker();
                    noop("", "");
                    String prefix = TextCodec.decodeBase64Text(decodeString(""));
                    try {
                        if (!matchesFirstScheme) {
                            marker();
                            noop("", "");
                            if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                marker();
                                noop("", "");
                                if (!url.startsWith("")) {
                                    marker();
                                    Collections.emptyList();
                                    if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                        marker();
                                        noop("", "");
                                        if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                            marker();
                                            TimeUnit.values();
                                            if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                                marker();
                                                Runtime.getRuntime();
                                                if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                                    marker();
                                                    Resources.getSystem();
                                                    if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))
                                                            && !url.startsWith(prefix)) {
                                                        marker();
                                                        Looper.getMainLooper();
                                                        if (!url.startsWith(TextCodec.decodeBase64Text(decodeString("")))) {
                                                            // A URL that matches none of the prefixes is
                                                            // consumed: it is neither loaded nor sent to another
                                                            // app.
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
                        url.startsWith(prefix);
                        marker();
                        String action = TextCodec.decodeBase64Text(decodeString(""));
                        // The Intent carries the parsed URI, and any exception from startActivity,
                        // for example when no app handles it, falls back to in-page loading.
                        Intent intent = new Intent(action, uri);
                        ((BrowserPage) target).context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // fall back to loading the URL in the page
                    }
                }
                BrowserPage page = (BrowserPage) target;
                // Resets progress to zero before showing the bar, so an earlier load's value is
                // not briefly displayed.
                page.progress = 0;
                ProgressBar progressBar = page.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Animates progress from 0 to 95 over 400 ms, and onPageFinished hides the bar
                // when the load completes.
                page.animateProgress(0, 95, 400);
                return false;
            }
        }
    }
}
