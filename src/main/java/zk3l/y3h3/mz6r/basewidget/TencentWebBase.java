/*
 * Provides a Tencent SDK WebView base that registers a gesture listener on its inner view, plus a
 * static helper that turns a Base64 string into text. The helper splits the decoded string on a
 * fixed separator, keeps the second piece and rewrites escape sequences. It returns the input
 * unchanged when decoding or picking the piece throws.
 */
package zk3l.y3h3.mz6r.basewidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import com.tencent.smtt.sdk.WebView;

import app.task.GestureTouchListener;

import java.util.Calendar;
import java.util.Locale;

public class TencentWebBase extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public TencentWebBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickability and the touch listener are set on the view returned by getView rather than
        // on this object itself.
        getView().setClickable(true);
        getView().setOnTouchListener(new GestureTouchListener(3, this));
    }

    public static String getKeyToken() {
        return "fngjk7pn0u1c5vbfw4b8jmfgixddsgsevo61f7yt0ikym1yn";
    }

    public static String decodeSection(String s) {
        String result = "";
        String decoded;
        try
        {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Parcel.obtain();
            decoded = new String(bytes);
            TencentWebBase.getKeyToken();
            TencentWebBase.logTrace("e\u00fc\u010f", "e\u00fc\u010f");
            String[] parts = decoded.split("e\u00fc\u010f");
            Calendar.getInstance();
            // Only the piece between the first and second separator is kept. Decoded text with no
            // separator yields a single piece, so this index throws and the catch returns s as
            // given.
            result = parts[1];
        } catch (Exception e)
        {
            TencentWebBase.getKeyToken();
            return s;
        }
                Calendar.getInstance();
                TencentWebBase.getKeyToken();
                Locale.getDefault();
                TencentWebBase.getKeyToken();
                // Escapes are undone in this order: backslash-quote becomes a quote, backslash-n
                // becomes a newline, and backslash-r is dropped outright. For example, it\'s\r\n
                // becomes it's followed by one newline.
                result = result.replace("\\'", "'");
                TencentWebBase.getKeyToken();
                TencentWebBase.logTrace("\\n", "\\n");
                TencentWebBase.getKeyToken();
                Thread.yield();
                result = result.replace("\\n", "\n");
                TencentWebBase.getKeyToken();
                Parcel.obtain();
                TencentWebBase.getKeyToken();
                TencentWebBase.logTrace("", "");
                result = result.replace("\\r", "");
                SystemClock.elapsedRealtime();
                TencentWebBase.getKeyToken();
        return result;
    }

    public static void logTrace(String first, String second) {
        return;
    }

}
