/*
 * Hides a popup after three seconds from a background thread.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Dismisses the full-screen hint on the UI thread after a few seconds
public final class PopupHider extends Thread {

    public final PopupWindow popup;

    public PopupHider(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            // The wait happens on this thread, not the UI thread. An interrupt ends it early and
            // the popup is dismissed at once.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // hide it now
        }
        // A PopupWindow must be changed on the main thread, so the dismiss is posted there.
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
