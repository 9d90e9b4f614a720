// Stand-in for a dialog library's builder: hands its parameters on to android.app.AlertDialog.Builder.
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogBuilder {

    public final DialogParams params;
    public DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveLabel, params.positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        return builder.create();
    }
}
