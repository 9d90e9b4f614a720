/*
 * Builds an AlertDialog from public fields that the caller fills in. show reads those fields only
 * at call time.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A page's dialog with a confirm and a cancel button; it must be answered, so it is not cancelable.
 */
public final class MessageDialog {

    public final Context context;
    public String title;
    public String message;
    public String cancelText;
    public String confirmText;
    public DialogInterface.OnClickListener cancelListener;
    public DialogInterface.OnClickListener confirmListener;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Set the fields before calling this. Each call builds and shows a new dialog, and because the
     * dialog is not cancelable, back or an outside tap never closes it.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .show();
    }
}
