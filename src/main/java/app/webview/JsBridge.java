/*
 * Exposes methods to page JavaScript through @JavascriptInterface. These calls arrive off the UI
 * thread, so down queues a DownloadTask in mode 0 on the activity's UI thread. getSource switches
 * the shared AppStartup.enabled flag when the page sends one of two decoded values.
 */
package app.webview;

import android.content.Context;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.browser2.AppStartup;
import app.browser2.BrowserActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class JsBridge {

    /**
     * Its context must be a BrowserActivity for down() to cast and post successfully.
     */
    public final BrowserPage host;

    public JsBridge(BrowserPage host) {
        this.host = host;
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it
    public static String decodeText(String input) {
        String content;
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Collections.emptySet();
            content = new String(bytes);
            marker();
            System.currentTimeMillis();
            // Same unpacking as the other decodeText helpers, but with this class's own separator.
            // Input without it, or that is not valid Base64, comes back unchanged.
            String[] split = content.split("d\u00f9\u0111");
            ViewConfiguration.getLongPressTimeout();
            content = split[1];
        } catch (Exception ignored) {
            marker();
            return input;
        }
        marker();
        System.currentTimeMillis();
        marker();
        Locale.getDefault();
        String decoded = content.replace("\\'", "'");
        System.nanoTime();
        marker();
        VelocityTracker.obtain();
        marker();
        noop("\n", "\n");
        decoded = decoded.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        TimeUnit.values();
        marker();
        noop("", "");
        decoded = decoded.replace("\\r", "");
        System.nanoTime();
        marker();
        return decoded;
    }

    public static void noop(String a, String b) {
    }

    public static String marker() {
        return "hd5orskouhbe1viwi_6fn6pul6h";
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        // The URL and name are passed straight to DownloadTask, which validates the name and
        // parses the URL.
        Context context = host.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
    }

    @JavascriptInterface
    public void getSource(String getSource) {
        // A match with this value sets the flag to true.
        String expected = decodeText("w7run4jEk2TDucSRdHJ1ZWTDucSRx5zHmMST");
        if (!expected.equals(getSource)) {
            // A match with the second value sets the flag to false, because the comparison with
            // the first value must fail inside this branch. Any other input leaves the flag
            // unchanged.
            if (decodeText("Y8WrxJVkw7nEkWZhbHNlZMO5xJFkw7zEgQ==").equals(getSource)) {
                    boolean flag = expected.equals(getSource);
                    AppStartup.enabled = flag;
            }
        } else {
            boolean flag = expected.equals(getSource);
            AppStartup.enabled = flag;
        }
    }

    @JavascriptInterface
    public void openImage(String url) {
        host.getClass();
    }
}
