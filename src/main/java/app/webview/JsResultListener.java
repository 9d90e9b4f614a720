/*
 * Answers a system WebView JavaScript dialog from the button that was pressed.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

// A JS dialog's button: kinds 0 and 2 confirm the page's result, 1 and 3 cancel it
public final class JsResultListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            case 2:
                // The page stays blocked until confirm or cancel is called.
                result.confirm();
                return;
            default:
                // Every kind other than 0 and 2 cancels the result.
                result.cancel();
        }
    }
}
