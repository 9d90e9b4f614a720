/*
 * Exposes methods to page JavaScript for a WebViewSetup. A download request is passed on to the UI
 * thread, and getSource sets AppStartup.enabled from a string the page supplies, compared against
 * values from decodeSourceText.
 */
package app.webview;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser2.AppStartup;

/**
 * JavaScript interface exposed to the loaded page.
 */
public final class JsBridge2 {
    public final WebViewSetup pageHolder;

    public JsBridge2(WebViewSetup webViewSetup) {
        pageHolder = webViewSetup;
    }

    // Decodes a Base64 payload, keeps the part after the separator and resolves escaped quotes and line breaks.
    public static String decodeSourceText(String source) {
        // This decoder uses its own separator. A bad payload returns the input unchanged, and
        // escapes are resolved in the same order as in the other decoders.
        try {
            System.nanoTime();
            byte[] decode = Base64.decode(source, 0);
            TimeUnit.values();
            String decoded = new String(decode);
            traceTag();
            traceNoop("c\u01d8\u010f", "c\u01d8\u010f");
            source = decoded.split("c\u01d8\u010f")[1];
        } catch (Exception unused) {
            traceTag();
            return source;
        }
        Calendar.getInstance();
        traceTag();
        traceTag();
        SystemClock.elapsedRealtime();
        String replace = source.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        traceTag();
        Looper.getMainLooper();
        traceTag();
        TimeUnit.values();
        String replace2 = replace.replace("\\n", "\n");
        traceTag();
        traceNoop("\\r", "\\r");
        traceTag();
        System.currentTimeMillis();
        String replace3 = replace2.replace("\\r", "");
        Runtime.getRuntime();
        traceTag();
        return replace3;
    }

    public static void traceNoop(String str, String str2) {
    }

    public static String traceTag() {
        return "z8g8neuzuczh";
    }

    // File download
    @JavascriptInterface
    public void down(String url, String name) {
        // Bridge methods run on a WebView background thread, so the download is posted to the UI
        // thread as a DownloadTask with code 1; name is passed before url.
        Context context = pageHolder.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, name, url, 1));
    }

    @JavascriptInterface
    public void getSource(String str) {
        // A match with the first decoded value sets enabled to true. A match with only the second
        // sets it to false, since the equals test in that branch is always false. Any other string
        // leaves the flag unchanged.
        String decodeSourceText = decodeSourceText("w7nFq8SPY8eYxI90cnVlY8eYxI/DvMeUxJE=");
        if (!decodeSourceText.equals(str)) {
            if (decodeSourceText("YWxEaBVKnCHICyDuy4Pdc2zRm1IFgbNH").equals(str)) {
                AppStartup.enabled = decodeSourceText.equals(str);
            }
        } else {
            AppStartup.enabled = decodeSourceText.equals(str);
        }
    }

    @JavascriptInterface
    public void openImage(String js) {
        pageHolder.getClass();
    }

}
