/*
 * Reports a download's progress, completion and failure on the browser's download bar. The
 * activity is always taken from listener.owner, so that owner must be a BrowserActivity. A
 * finished file goes to DisplayConfig, which shows the saved dialog.
 */
package app.browser;

import android.widget.Toast;

import java.io.File;

import app.browser2.BrowserActivity;
import app.display.DisplayConfig;
import app.task.ActionClickListener;
import cashier.web.R;
import config.RequestListener;

/**
 * The download bar's download: progress on the disabled first button, then the "saved" dialog; an error says so.
 */
public final class DownloadProgressHandler implements RequestListener {

    public final ActionClickListener listener;

    public DownloadProgressHandler(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(long done, long total) {
        BrowserActivity activity = (BrowserActivity) listener.owner;
        // With a known total, the text is a whole percent: done 500 of total 2000 gives
        // 100*500/2000 = "25%". When total is 0 or less, kilobytes are shown instead: done 5120
        // gives "5 KB".
        activity.firstButton.setText(total > 0 ? (100 * done / total) + "%" : done / 1024 + " KB");
    }

    @Override
    public void onComplete(File file) {
        BrowserActivity activity = (BrowserActivity) listener.owner;
        activity.firstButton.setText(R.string.bh);
        activity.firstButton.setEnabled(true);
        // The second button stays disabled once the download has finished.
        activity.secondButton.setEnabled(false);
        DisplayConfig.onFileSaved(activity, file);
    }

    @Override
    public void onError(Exception error) {
        BrowserActivity activity = (BrowserActivity) listener.owner;
        Toast.makeText(activity, R.string.bb, Toast.LENGTH_SHORT).show();
        activity.firstButton.setText(R.string.bh);
        // After an error only the first button is restored; the second button's state is left as
        // it was.
        activity.firstButton.setEnabled(true);
    }
}
