/*
 * Shows a short toast that no app took a link. The context comes from the listener held by the
 * TaskRunner, and kind picks that listener's class.
 */
package app.task;

import android.widget.Toast;

import app.browser.DownloadStartListener;
import cashier.web.R;
import ui.Callback;

/**
 * Says that no app took a download link: kind 10 for TaskRunner case 8 (ui.Callback), 11 for case 9
 * (DownloadStartListener).
 */
public final class NoAppToast implements Runnable {

    public final int kind;
    public final Object target;

    public NoAppToast(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a TaskRunner whose own target is the matching listener, or the casts
        // throw ClassCastException.
        Object listener = ((TaskRunner) target).target;
        switch (kind) {
            case 10:
                // Both kinds show the same message; they differ only in which listener class
                // supplies the context.
                Toast.makeText(((Callback) listener).browser, R.string.b9, Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(((DownloadStartListener) listener).browser, R.string.b9, Toast.LENGTH_SHORT).show();
        }
    }
}
