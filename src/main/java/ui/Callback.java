/*
 * Wraps a BrowserActivity so the X5 engine's download events can reach it: each download start
 * builds an app.task.TaskRunner from this listener, the code 8 and the URL, and queues it on the
 * shared single-thread executor.
 */
package ui;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser2.BrowserActivity;
import app.webview2.TaskRunner;

/**
 * The X5 engine's download listener: hands the link to another app off the main thread (TaskRunner case 8).
 */
public final class Callback implements DownloadListener {

    public final BrowserActivity browser;

    public Callback(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is passed on; the user agent, content disposition, MIME type and length are
        // dropped.
        TaskRunner.getInstance().submit(new app.task.TaskRunner(this, 8, url));
    }
}
