/*
 * Triggers navigation from the address field: an Enter key press loads whatever text is typed
 * there through the activity. The listener always returns false, so the key event continues to the
 * view's own handling. A string decoding helper with its own separator sits alongside it.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;

public final class SearchKeyListener implements View.OnKeyListener {

    public final BrowserActivity activity;

    public SearchKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public static void noop(String first, String second) {
    }

    public static String marker() {
        return "j4h2ii5bsu";
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes it
    public static String decodeString(String encoded) {
        String part;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String decoded = new String(bytes);
            marker();
            VelocityTracker.obtain();
            // The part after the first separator, up to any second one, is the payload.
            String[] parts = decoded.split("\u016b\u01dc\u0109");
            SystemClock.elapsedRealtime();
            // Decoded text lacking the separator throws here, and the caught exception returns the
            // original input.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        TimeUnit.values();
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        // Removes backslashes before single quotes, so \' becomes '.
        String unescaped = part.replace("\\'", "'");
        Calendar.getInstance();
        marker();
        noop("\\n", "\\n");
        marker();
        noop("\n", "\n");
        String withNewlines = unescaped.replace("\\n", "\n");
        Parcel.obtain();
        marker();
        noop("\\r", "\\r");
        marker();
        Looper.getMainLooper();
        // Literal \r sequences are deleted after \n has already been turned into a real newline.
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        marker();
        return result;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter acts, so one press loads once and not again on key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            BrowserActivity activity = this.activity;
            // The raw field text is passed to loadUrl without trimming or checking for empty text.
            activity.loadUrl(activity.addressInput.getText().toString());
        }
        // Returning false leaves the event unconsumed, so the field still receives the Enter key
        // itself.
        return false;
    }
}
