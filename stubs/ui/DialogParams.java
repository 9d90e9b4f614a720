// Stand-in for a dialog library's parameters, handed on to android.app.AlertDialog.Builder by DialogBuilder.
package ui;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveLabel;
    public DialogInterface.OnClickListener positiveListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
