/*
 * Forwards each WebView download start to the shared TaskRunner as a task built with code 9, this
 * listener and the URL. The user agent, content disposition, MIME type and length are dropped. The
 * class also holds its own copy of the string decoding helper.
 */
package app.browser;

import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;
import app.webview2.TaskRunner;

public final class DownloadStartListener implements DownloadListener {

    public final BrowserActivity browser;

    public DownloadStartListener(BrowserActivity activity) {
        this.browser = activity;
    }

    public static String marker() {
        return "v_4_qj36m3ishxs364u1olokwgykhc_r5j4d99tqv5yjjqr";
    }

    public static void noop(String first, String second) {
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes it
    public static String decodeString(String encoded) {
        String part;
        try {
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            marker();
            Thread.currentThread();
            // Only the text between the first and second separator is kept. For example, a decoded
            // "A<sep>B" yields "B".
            String[] parts = decoded.split("df\u010b");
            SystemClock.elapsedRealtime();
            part = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Executors.defaultThreadFactory();
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        // Applies in order: \' becomes ', a literal \n becomes a newline, and a literal \r is
        // deleted.
        String unescaped = part.replace("\\'", "'");
        System.nanoTime();
        marker();
        System.nanoTime();
        marker();
        Runtime.getRuntime();
        String withNewlines = unescaped.replace("\\n", "\n");
        Thread.yield();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Locale.getDefault();
        marker();
        return result;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL reaches the task, so the download logic cannot see the server's MIME type
        // or file name.
        TaskRunner.getInstance().submit(new app.task.TaskRunner(this, 9, url));
    }
}
