/*
 * Extends the platform WebView with the same edge-swipe rule. Each touch goes to an optional extra
 * listener, the press position is stored, and moves let the parent intercept only for presses near
 * the left edge. The constructor also registers a GestureTouchListener as the view's own touch
 * listener, which setOnTouchListenerWebview does not replace. decodeText Base64-decodes a string,
 * keeps the piece after a fixed separator and unescapes quote, newline and carriage-return
 * sequences, falling back to the input when decoding or splitting throws.
 */
package zk3l.y3h3.mz6r.touchweb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.webview2.AppHelper;

import app.task.GestureTouchListener;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;

public class TouchWebView extends WebView {
    public float touchStartX;
    public OnTouchListener touchListener;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickability and the gesture listener are set on this view directly, since it is itself
        // the platform WebView.
        setClickable(true);
        setOnTouchListener(new GestureTouchListener(2, this));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Parent interception is blocked for every event before the switch. The ACTION_MOVE case
        // then recomputes it from the press position, overriding this call for that event.
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null)
            touchListener.onTouch(this, ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getRawX();
                @SuppressWarnings("unused")
                float f = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a touch that started left of screenWidth/5 lets the parent intercept. With
                // screenWidth 1080 the limit is 216.0: a start at x=100 releases the drag, a start
                // at x=300 keeps it.
                requestDisallowInterceptTouchEvent((touchStartX < (1.0f * AppHelper.screenWidth / 5)) == false);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int scrollX = computeHorizontalScrollOffset();
        // Range is the scrollable distance, content width minus visible width. A range of 0 means
        // the page fits and neither direction scrolls. Otherwise scrollX must stay below range - 1
        // to report more room to the right.
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();

        if (range == 0) return false;
        if (direction < 0) {
            return scrollX > 0;
        } else {
            return scrollX < range - 1;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setParent(int NEED_NONE) {
    }

    public void setWebViewPage(BrowserActivity mainBrowserActivity) {
    }

    /**
     * Stored apart from the listener set in the constructor, so both receive events: this one from
     * dispatchTouchEvent, the other through the normal view touch path.
     */
    public void setOnTouchListenerWebview(OnTouchListener tWebOnTouchListener) {
        touchListener = tWebOnTouchListener;
    }

    public static String getKey() {
        return "wxk7di3da6f34sag59moyqhtelzp9x8mxwvbu3cl";
    }

    public static String decodeText(String s) {
        String result = "";
        String decoded;
        try
        {
            Collections.emptySet();
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            decoded = new String(bytes);
            TouchWebView.getKey();
            TouchWebView.traceMarker("\u016b\u00f9\u0111", "\u016b\u00f9\u0111");
            String[] parts = decoded.split("\u016b\u00f9\u0111");
            SystemClock.uptimeMillis();
            // Fewer than two pieces make this index throw, which lands in the catch and returns s
            // unchanged, as invalid Base64 also does.
            result = parts[1];
        } catch (Exception e)
        {
            TouchWebView.getKey();
            return s;
        }
        ViewConfiguration.getPressedStateDuration();
        TouchWebView.getKey();
        TouchWebView.traceMarker("\\'", "\\'");
        TouchWebView.getKey();
        TouchWebView.traceMarker("'", "'");
        result = result.replace("\\'", "'");
        Resources.getSystem();
        TouchWebView.getKey();
        TouchWebView.traceMarker("\\n", "\\n");
        TouchWebView.getKey();
        TouchWebView.traceMarker("\n", "\n");
        result = result.replace("\\n", "\n");
        System.currentTimeMillis();
        TouchWebView.getKey();
        TouchWebView.traceMarker("\\r", "\\r");
        TouchWebView.getKey();
        TouchWebView.traceMarker("", "");
        result = result.replace("\\r", "");
        TouchWebView.getKey();
        return result;
    }

    public static void traceMarker(String first, String second) {
        return;
    }

}
