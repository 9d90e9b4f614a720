/*
 * Runs a browser action chosen by kind, for both view clicks and dialog buttons. Each click reads
 * currentView to pick the engine, acts on it, and where history may change, refreshes the back and
 * forward buttons through the activity.
 */
package app.controls;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.browser2.BrowserActivity;

/**
 * Buttons of the browser, by kind: 1 hides the download bar, 2 reloads the page and hides the bar, 3 goes back,
 * 4 goes forward, 5 picks a file for the page, 6 cancels the file pick.
 */
public final class ButtonClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final int kind;

    public ButtonClickListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A dialog button behaves exactly like a view click; the view argument is never read.
        onClick((View) null);
    }

    @Override
    public void onClick(View view) {
        BrowserActivity activity = this.activity;
        // The engine is chosen anew at every click, from whichever view the activity has on
        // screen.
        boolean x5 = activity.currentView == activity.x5WebView;
        switch (kind) {
            case 2:
                if (x5) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                // The error view is hidden as soon as the reload starts, not when it finishes.
                activity.errorView.setVisibility(View.GONE);
                return;
            case 3:
                if (x5) {
                    activity.x5WebView.goBack();
                } else {
                    activity.systemWebView.goBack();
                }
                // The buttons are refreshed from the history as it stands right after the goBack
                // call.
                activity.updateNavButtons();
                return;
            case 4:
                if (x5) {
                    activity.x5WebView.goForward();
                } else {
                    activity.systemWebView.goForward();
                }
                activity.updateNavButtons();
                return;
            case 5:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Request code 1. onActivityResult ignores the code and passes any result to
                // deliverFile.
                activity.startActivityForResult(intent, 1);
                return;
            case 6:
                // Cancelling answers the page with null, so its file chooser does not stay
                // pending.
                activity.deliverFile(null);
                return;
            default:
                // Kind 1 and any unknown kind come here and only hide the error view.
                activity.errorView.setVisibility(View.GONE);
        }
    }
}
