/*
 * Defines a widget view that passes construction straight to BaseWidget and carries a static
 * decoder. decodeSegment Base64-decodes its input with the platform default charset, keeps the
 * text after the first separator and before the next, and unescapes quote, newline and
 * carriage-return sequences.
 */
package zk3l.y3h3.mz6r.basewidget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;

import app.task.BaseWidget;

public class WidgetView extends BaseWidget {
    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String getSecretKey() {
        return "xzz764r4fy30rp";
    }

    public static String decodeSegment(String s) {
        String result = "";
        String decoded;
        try
        {
            Parcel.obtain();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Resources.getSystem();
            decoded = new String(bytes);
            WidgetView.getSecretKey();
            WidgetView.logEvent("\u01dc\u01da\u010f", "\u01dc\u01da\u010f");
            String[] parts = decoded.split("\u01dc\u01da\u010f");
            SystemClock.elapsedRealtime();
            // Text that ends at the separator splits to a single piece, because split drops
            // trailing empty strings. This index then throws and s is returned unchanged, as it is
            // for invalid Base64.
            result = parts[1];
        } catch (Exception e)
        {
            WidgetView.getSecretKey();
            return s;
        }
                Thread.yield();
                WidgetView.getSecretKey();
                WidgetView.logEvent("\\'", "\\'");
                WidgetView.getSecretKey();
                WidgetView.logEvent("'", "'");
                result = result.replace("\\'", "'");
                Thread.currentThread();
                WidgetView.getSecretKey();
                WidgetView.logEvent("\\n", "\\n");
                WidgetView.getSecretKey();
                result = result.replace("\\n", "\n");
                Resources.getSystem();
                WidgetView.getSecretKey();
                Runtime.getRuntime();
                WidgetView.getSecretKey();
                WidgetView.logEvent("", "");
                // Backslash-r pairs are deleted rather than turned into carriage returns. Because
                // newlines were already converted, an escaped line ending of backslash-r then
                // backslash-n comes out as one newline.
                result = result.replace("\\r", "");
                Looper.getMainLooper();
                WidgetView.getSecretKey();
        return result;
    }

    public static void logEvent(String first, String second) {
        return;
    }

}
