/*
 * Holds app-wide static state and small UI helpers: a lazily created parameter map filled by
 * putParam, two string tables built once in the static initializer, and routines that show a
 * message or drive the browser's error bar. Each table entry is produced by passing text through
 * decodeText and then StringResolver.resolve, so decodeText must return, either decoded or as a
 * fallback, before the tables exist. putParam keeps only the first value seen for each key, while
 * showMessage and showBrowserBar act on whatever Context the caller supplies.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser.main.StringResolver;
import app.controls.ButtonClickListener;
import app.task.ActionClickListener;
import app.task.TaskRunner;

public abstract class AppHelper {

    /**
     * Shared by all callers without synchronization; it stays null until the first putParam call
     * creates it.
     */
    public static HashMap<String, String> params;
    public static int screenWidth = 0;

    /**
     * Five entries, filled once by the static initializer and never reassigned, though the array
     * itself can still be written.
     */
    public static final String[] labels;
    /**
     * Eighteen entries, built the same way as labels.
     */
    public static final String[] keywords;
    /**
     * Used by decodeText: textChunk splits the decoded text, normalText is turned into a line
     * break and splitChar is removed.
     */
    private static final String normalText = "";
    private static final String splitChar = "";
    private static final String textChunk = "";

    static {
        marker();
        pass("",
                "");
        // Entries 3 and 4 are resolved before entries 0 to 2 and held in locals until the array is
        // filled, so resolution order differs from index order.
        String[] labelValues = new String[5];
        String fourthLabel = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        String fifthLabel = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        labelValues[0] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        labelValues[1] = StringResolver.resolve(decodeText(""));
        marker();
        Resources.getSystem();
        labelValues[2] = StringResolver.resolve(decodeText(""));
        labelValues[3] = fourthLabel;
        labelValues[4] = fifthLabel;
        labels = labelValues;
        marker();
        System.nanoTime();
        // Each keyword slot is filled in index order, 0 through 17.
        String[] keywordValues = new String[18];
        keywordValues[0] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[1] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[2] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[3] = StringResolver.resolve(decodeText(""));
        marker();
        ViewConfiguration.getPressedStateDuration();
        keywordValues[4] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[5] = StringResolver.resolve(decodeText(""));
        marker();
        VelocityTracker.obtain();
        keywordValues[6] = StringResolver.resolve(decodeText(""));
        marker();
        Collections.emptyList();
        keywordValues[7] = StringResolver.resolve(decodeText(""));
        marker();
        VelocityTracker.obtain();
        keywordValues[8] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[9] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[10] = StringResolver.resolve(decodeText(""));
        marker();
        keywordValues[11] = StringResolver.resolve(decodeText(""));
        marker();
        pass("",
                "");
        keywordValues[12] = StringResolver.resolve(decodeText(""));
        marker();
        Parcel.obtain();
        keywordValues[13] = StringResolver.resolve(decodeText(""));
        marker();
        Runtime.getRuntime();
        keywordValues[14] = StringResolver.resolve(decodeText(""));
        marker();
        Looper.getMainLooper();
        keywordValues[15] = StringResolver.resolve(decodeText(""));
        marker();
        keywordValues[16] = StringResolver.resolve(decodeText(""));
        marker();
        TimeUnit.values();
        keywordValues[17] = StringResolver.resolve(decodeText(""));
        keywords = keywordValues;
        marker();
    }

    /**
     * Records a value only if the key is absent, so the first call wins and later calls for the
     * same key do nothing, even with a different value. A value containing '=' is cut to the text
     * after its first '=', with every double quote and ']' removed; for example src="a.png"]
     * becomes "a.png"] and then a.png. Values without '=' are stored unchanged.
     */
    public static void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        // A key mapped to null still counts as present, so a null stored earlier also blocks later
        // values for that key.
        if (params.containsKey(key)) {
            return;
        }
        // Proceed if value is not null.
        if (value != null) {
            // Check for a '=' separator.
            String escapeChar = "=";

            if (value.contains(escapeChar)) {
                // The limit of 2 keeps any further '=' inside the kept part, so a=b=c yields b=c.
                String[] splitValue = value.split(escapeChar, 2);
                if (splitValue != null && splitValue.length >= 2) {
                    String sourceUrl = splitValue[1];
                    String url_prefix = "\"";
                    sourceUrl = sourceUrl.replace(url_prefix, "");
                    String url_postfix = "]";
                    value = sourceUrl.replace(url_postfix, "");
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        } else {
            // Null is stored as a real mapping, which marks the key as taken.
            params.put(key, value);
        }
    }

    /**
     * From an Activity the message is handed to TaskRunner on the UI thread; any other Context
     * shows a long Toast at once on the calling thread.
     */
    public static void showMessage(Context context, String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunner(context, message, 13));
        } else {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Shows the error view and wires its three buttons; the context must be a BrowserActivity, or
     * the cast throws ClassCastException.
     */
    public static void showBrowserBar(Context context, String url) {
        BrowserActivity browserActivity = (BrowserActivity) context;
        browserActivity.errorView.setVisibility(View.VISIBLE);
        browserActivity.firstButton.setOnClickListener(new ActionClickListener(browserActivity, url, 2));
        // The listener is set first so this immediate click runs the new ActionClickListener for
        // url, before the other two buttons get their listeners.
        browserActivity.firstButton.performClick();
        browserActivity.thirdButton.setOnClickListener(new ButtonClickListener(browserActivity, 1));
        browserActivity.secondButton.setOnClickListener(new ButtonClickListener(browserActivity, 2));
    }

    // Filler with no effect.
    public static String marker() {
        return "";
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes it.
    public static String decodeText(String encodedText) {
        String decodedText;
        try {
            Resources.getSystem();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            // Uses the platform default charset, which is UTF-8 on Android.
            String tempDecoded = new String(decodedBytes);
            marker();
            pass("", "");
            // Index 1 is the piece after the first separator and before any second one; everything
            // else is discarded.
            decodedText = tempDecoded.split(textChunk)[1];
        } catch (Exception ex) {
            marker();
            // Any exception, such as invalid Base64 or a decoded text with nothing after the
            // separator, returns the input unchanged.
            return encodedText;
        }
        marker();
        VelocityTracker.obtain();
        marker();
        pass("'", "'");
        // Escaped single quotes are restored first; the line-break and removal steps then run on
        // that result.
        decodedText = decodedText.replace("\\'", "'");
        Thread.currentThread();
        marker();
        pass("", "");
        marker();
        pass("\n", "\n");
        decodedText = decodedText.replace(normalText, "\n");
        marker();
        Resources.getSystem();
        marker();
        Thread.currentThread();
        decodedText = decodedText.replace(splitChar, "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return decodedText;
    }

    // Filler with no effect.
    public static void pass(String first, String second) {}
}
