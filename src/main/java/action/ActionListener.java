/*
 * Handles a button of the dialog that a TaskRunner shows for a saved file. The runner carries the
 * activity as its argument and the file as its target, and kind decides whether that file is
 * handed to another app before the dialog closes.
 */
package action;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import java.io.File;

import app.browser2.BrowserActivity;
import app.task.TaskRunner;

/**
 * Buttons of the "saved" dialog (TaskRunner case 12): kind 1 opens the saved file in another app, kind 0 closes.
 */
public final class ActionListener implements DialogInterface.OnClickListener {

    public final TaskRunner runner;
    public final int kind;

    public ActionListener(TaskRunner runner, int kind) {
        this.runner = runner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                // The runner's argument must be an Activity and its target a File, or the casts
                // throw. A false result from openExternalApp is ignored, so the dialog closes
                // whether or not an app took the file.
                BrowserActivity.openExternalApp((Activity) runner.argument, Uri.fromFile((File) runner.target).toString());
                dialog.dismiss();
                return;
            default:
                // Kind 0 and any unknown kind only close the dialog.
                dialog.dismiss();
        }
    }
}
