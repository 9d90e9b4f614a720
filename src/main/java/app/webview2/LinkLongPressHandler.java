/*
 * Handles long presses on a standard android.webkit WebView the same way ImageLongPressHandler
 * does for the X5 view: it reacts only to image hits and opens the same four-item dialog, here
 * backed by LinkChoiceListener. Its decodeText follows the same steps as the other copies, with
 * its own separator.
 */
package app.webview2;

import android.app.AlertDialog;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import cashier.web.R;

import java.util.Collections;

import app.config.AppConfig;
import app.browser2.BrowserActivity;
import zk3l.y3h3.mz6r.touchweb.TouchWebView;

public final class LinkLongPressHandler implements
        View.OnLongClickListener {

    public final Activity activity;

    public final WebView mWebview;

    public LinkLongPressHandler(BrowserActivity activity, TouchWebView webView) {
        this.activity = activity;
        this.mWebview = webView;
    }

    /**
     * False lets the press fall through when long presses are off or the touched element is not an
     * image or an image inside a link; true consumes it, including when AppConfig.imageMenuEnabled
     * is false and nothing is shown.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (!((BrowserActivity) activity).isLongPressEnabled()) return false;

        WebView.HitTestResult result = mWebview.getHitTestResult();

        if (result.getType() != android.webkit.WebView.HitTestResult.IMAGE_TYPE && result.getType() != android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        if (!AppConfig.imageMenuEnabled)
            return true;

        // Runs each time the dialog is about to open, before the item labels are read.
        AppConfig.prepare(activity);

        String[] items = new String[]{activity.getString(R.string.b4),
                activity.getString(R.string.b8),
                activity.getString(R.string.b7),
                activity.getString(R.string.ai)};
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, 0, new LinkChoiceListener(this, result)).create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(activity.getString(R.string.b6));
        alertDialog.show();
        return true;

    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String encodedText) {
        String decodedText;
        try {
            Thread.yield();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            String tempDecoded = new String(decodedBytes);
            marker();
            ViewConfiguration.getLongPressTimeout();
            // Bad Base64 or a missing separator throws and returns the input as is; on success
            // only the text after the first separator, up to any second one, is kept.
            decodedText = tempDecoded.split("e\u00fc\u0107")[1];
        } catch (Exception ex) {
            marker();
            return encodedText;
        }
        marker();
        pass("\\'", "\\'");
        marker();
        pass("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        Thread.yield();
        marker();
        pass("\\n", "\\n");
        marker();
        Collections.emptySet();
        decodedText = decodedText.replace("\\n", "\n");
        Runtime.getRuntime();
        marker();
        System.nanoTime();
        marker();
        pass("", "");
        // Literal backslash-r pairs are removed last, after quotes and line breaks have been
        // restored.
        decodedText = decodedText.replace("\\r", "");
        marker();
        return decodedText;
    }

    // Filler with no effect.
    public static String marker() {
        return "ytet2s4oz3q0gyjgsb108n33q";
    }

    // Filler with no effect.
    public static void pass(String first, String second) {}
}
