/*
 * A dialog button listener that closes its dialog.
 */
package app.webview;

import android.content.DialogInterface;

// Kind 0: the geolocation prompt's refuse button, which closes the dialog
public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BrowserChromeClient2 client;

    public PermissionClickListener(int kind, BrowserChromeClient2 client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every kind only dismisses the dialog; no permission callback is invoked here.
        dialog.dismiss();
    }
}
