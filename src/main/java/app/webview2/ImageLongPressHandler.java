/*
 * Handles long presses on a Tencent X5 WebView by showing a four-item single-choice dialog for the
 * image under the touch point, handing the press's hit-test result to ImageChoiceListener.
 * decodeText is a standalone helper that turns Base64 input into text.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import cashier.web.R;

import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.browser2.BrowserActivity;
import zk3l.y3h3.mz6r.touchweb.TouchTencentWebView;

public final class ImageLongPressHandler implements
        View.OnLongClickListener {

    public final Activity activity;

    public final WebView mWebview;

    public ImageLongPressHandler(BrowserActivity activity, TouchTencentWebView webView) {
        this.activity = activity;
        this.mWebview = webView;
    }

    /**
     * Returning false leaves the press unconsumed when long presses are disabled or the hit is not
     * an image or image link; returning true consumes it, even when the image menu is switched off
     * and no dialog appears.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (!((BrowserActivity) activity).isLongPressEnabled()) return false;
        final WebView.HitTestResult result = mWebview.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            return false;
        if (!AppConfig.imageMenuEnabled) return true;
        // Called each time a menu is about to appear, before the item labels are read.
        AppConfig.prepare(activity);
        String[] items = new String[]{
                activity.getString(R.string.b4),
                activity.getString(R.string.b8),
                activity.getString(R.string.b7),
                activity.getString(R.string.ai)};
        // Item 0 starts checked; the listener receives this handler and the hit result captured at
        // press time, not one taken at selection time.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, 0, new ImageChoiceListener(this, result))
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(
                activity.getString(R.string.b6));
        alertDialog.show();
        return true;

    }

    // Filler with no effect.
    public static String marker() {
        return "y45y8b0xws7rvrtei7cilxerm49y8ofouhnxbe";
    }

    // Filler with no effect.
    public static void pass(String first, String second) {}

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeText(String encodedText) {
        String decodedText;
        try {
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String tempDecoded = new String(decodedBytes);
            marker();
            System.currentTimeMillis();
            // Bad Base64 or text with no separator lands in the catch and comes back unchanged;
            // otherwise only the piece after the first separator, up to any second one, is kept.
            decodedText = tempDecoded.split("\u01d8\u01dc\u0105")[1];
        } catch (Exception ex) {
            marker();
            return encodedText;
        }
        Executors.defaultThreadFactory();
        marker();
        pass("\\'", "\\'");
        marker();
        pass("'", "'");
        // Escaped quotes are restored first, then a literal backslash-n becomes a line break, then
        // a literal backslash-r is dropped.
        decodedText = decodedText.replace("\\'", "'");
        marker();
        pass("\\n", "\\n");
        marker();
        TimeUnit.values();
        decodedText = decodedText.replace("\\n", "\n");
        Resources.getSystem();
        marker();
        marker();
        decodedText = decodedText.replace("\\r", "");
        marker();
        return decodedText;
    }
}
