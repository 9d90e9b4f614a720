/*
 * Routes focus changes to one of two handlers, picked by the kind given at construction. Kind 0
 * passes the event to the query-text focus listener of a SearchView target. Any other kind treats
 * the target as a BrowserActivity and updates its address field. When the field gains focus and
 * the page has a URL, the field is cleared. When it loses focus, the field shows the page title,
 * shortened if long, and the soft keyboard is hidden. Whether the activity's current view is a
 * TencentWebBase decides which web view is asked for the URL or title.
 */
package androidx.appcompat.widget;

import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser.main.StringDecoder;
import zk3l.y3h3.mz6r.basewidget.TencentWebBase;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Selects the branch in onFocusChange: 0 expects a SearchView target and every other value
     * expects a BrowserActivity, so a mismatched target throws ClassCastException on the first
     * focus change.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public FocusChangeListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    public static String DUMMY() {
        return "il34f5nu0dx0y28ln40jeyh_qsxb4yyrum9g0";
    }

    public static void doNothing(String str, String str2) {
        // No operation
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String str) {
        String replace;
        try {
            Runtime.getRuntime();
            String str2 = new String(Base64.decode(str, 0));
            ViewConfiguration.getPressedStateDuration();
            DUMMY();
            Parcel.obtain();
            // Input whose decoded text lacks the separator gives a one-element array, and reading
            // index 1 then throws, so the catch returns the original input unchanged.
            String[] splitResult = str2.split("\u01DCd\u010D");
            Locale.getDefault();
            replace = splitResult[1];
        } catch (Exception unused) {
            DUMMY();
            return str;
        }
        String replace2;
        String replace3;
        TimeUnit.values();
        DUMMY();
        System.currentTimeMillis();
        DUMMY();
        doNothing("'", "'");
        // Unescaping runs in a fixed order: escaped quotes first, then escaped newlines become
        // real newlines, and last, escaped carriage returns are deleted rather than converted.
        replace2 = replace.replace("\\'", "'");
        TimeUnit.values();
        DUMMY();
        DUMMY();
        replace3 = replace2.replace("\\n", "\n");
        Collections.emptySet();
        DUMMY();
        VelocityTracker.obtain();
        DUMMY();
        doNothing("", "");
        replace = replace3.replace("\\r", "");
        Collections.emptyList();
        DUMMY();
        return replace;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                SearchView searchView = (SearchView) this.target;
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                // The query-text listener is optional; when none is set, focus changes on the
                // SearchView are ignored.
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                }
                return;
            default:
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                ViewGroup viewGroup = browserActivity.currentView;
                // With no current view, neither branch runs, so the field is left alone and the
                // keyboard is not hidden.
                if (viewGroup != null) {
                    if (hasFocus) {
                        // The field is cleared only when the active web view reports a non-null
                        // URL, so gaining focus on a page with no URL keeps the existing text.
                        if (viewGroup instanceof TencentWebBase ? browserActivity.x5WebView.getUrl() != null : browserActivity.systemWebView.getUrl() != null) {
                            TextView textView = browserActivity.addressInput;
                            textView.setText("");
                        }
                    } else {
                        // After setting the title text, the input method manager is looked up
                        // through a decoded service name, and the keyboard is hidden using the
                        // focused view's window token.
                        String title = viewGroup instanceof TencentWebBase ? browserActivity.x5WebView.getTitle() : browserActivity.systemWebView.getTitle();
                        // Null titles and titles of up to 14 characters are shown as they are; a
                        // 20-character title keeps its first 14 characters plus "...", so 17
                        // characters are shown.
                        if (title == null || title.length() <= 14) {
                            browserActivity.addressInput.setText(title);
                        } else {
                            TextView textView2 = browserActivity.addressInput;
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.valueOf(title.subSequence(0, 14)));
                            sb.append("...");
                            textView2.setText(sb.toString());
                        }
                        ((InputMethodManager) browserActivity.getSystemService(StringDecoder.decodeBase64Text(decodeText("7p+IZcSNx5xkxI03cCtJeDVURWkyTER2TVNEYVc1d2RYUmZiV1YwYUc5a1lzTzh4SVBIbkdiRWl3PT3HnGTEjWPun4jEjw==")))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return;
        }
    }
}
