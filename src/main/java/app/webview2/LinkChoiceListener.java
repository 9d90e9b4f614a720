/*
 * Acts on the choice made in a long-press menu for an address. Both engines' handlers feed it
 * through its constructors, and the item index picks the action.
 */
package app.webview2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import app.task.TaskRunner;
import app.webview.DownloadTask;

/**
 * The image long-press menu of both engines, on the image's address: 0 saves it, 1 copies the address, 2 opens it
 * in the page, 3 closes.
 */
public class LinkChoiceListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String url;

    /**
     * The address is the hit-test result's extra.
     */
    public LinkChoiceListener(LinkLongPressHandler handler, WebView.HitTestResult result) {
        this(handler.activity, result.getExtra());
    }

    public LinkChoiceListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Switches on which, the index of the list item, so the menu's items must be listed in
        // this order.
        switch (which) {
            case 0:
                // A data: URL carries its bytes inline, so DownloadTask handles it. Any other
                // address goes to the browser's download bar.
                if (url.startsWith("data:")) {
                    activity.runOnUiThread(new DownloadTask(activity, "", url, 0));
                } else {
                    AppHelper.showBrowserBar(activity, url);
                }
                break;
            case 1:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The address serves as both the clip's label and its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                break;
            case 2:
                // Case 7 of TaskRunner receives the address and runs on the UI thread.
                activity.runOnUiThread(new TaskRunner(activity, 7, url));
                break;
            default:
                break;
        }
        // The dialog is dismissed after every choice, unknown indexes included.
        dialog.dismiss();
    }
}
