/*
 * Adds horizontal-swipe handling to the Tencent-based web view. Each touch is first forwarded to
 * an optional listener and the raw X of each press is stored. Moves then decide from that start
 * point whether the parent may take over the gesture. canScrollHorizontally reports scrollability
 * from the scroll offset and range, and decodeValue is the same Base64 separator-and-unescape
 * decoder the base class has.
 */
package zk3l.y3h3.mz6r.touchweb;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;

import app.webview2.AppHelper;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import zk3l.y3h3.mz6r.basewidget.TencentWebBase;

public class TouchTencentWebView extends TencentWebBase {
    /**
     * Raw screen X of the latest ACTION_DOWN, read on later ACTION_MOVE events; it stays 0 until
     * the first press.
     */
    public float touchStartX;
    /**
     * Extra listener set through setOnTouchListenerWebview. It sees each event before dispatch,
     * its return value is ignored, and when null it is skipped.
     */
    public OnTouchListener touchListener;

    public TouchTencentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event starts by blocking parent interception, and only the ACTION_MOVE branch can
        // lift that for the current event. Presses, releases and every other action therefore keep
        // it blocked.
        requestDisallowInterceptTouchEvent(true);
        if (touchListener != null)
            touchListener.onTouch(this, ev);
        // getAction is compared unmasked, so multi-touch pointer actions match neither case and
        // fall to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getRawX();
                @SuppressWarnings("unused")
                float f = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent may intercept only when the touch began left of screenWidth/5,
                // float-divided: 1083 gives 216.6.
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
        // With content width 1000 and view width 400 the range is 600. Scrolling left is possible
        // once scrollX is above 0, and scrolling right only while scrollX is below 599, so the
        // last pixel counts as the end. Equal content and view widths give range 0 and no
        // scrolling either way.
        final int scrollX = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();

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

    public void setParent(int i) {
    }

    public void setWebViewPage(BrowserActivity browserActivity) {
    }

    public void setOnTouchListenerWebview(OnTouchListener tWebOnTouchListener) {
        touchListener = tWebOnTouchListener;
    }

    public static String getSessionKey() {
        return "yrf8oq6s5_m0cjap0i61f6sljxqoc3pjew_dhnyq4g4";
    }

    public static String decodeValue(String s) {
        String result = "";
        String decoded;
        try
        {
            decoded = new String(Base64.decode(s, Base64.DEFAULT));
            TouchTencentWebView.getSessionKey();
            TouchTencentWebView.logTrace("\u00f9\u01d6\u0111", "\u00f9\u01d6\u0111");
            String[] parts = decoded.split("\u00f9\u01d6\u0111");
            Collections.emptySet();
            result = parts[1];
        } catch (Exception e)
        {
            TouchTencentWebView.getSessionKey();
            return s;
        }
                Locale.getDefault();
                TouchTencentWebView.getSessionKey();
                Executors.defaultThreadFactory();
                TouchTencentWebView.getSessionKey();
                TouchTencentWebView.logTrace("'", "'");
                result = result.replace("\\'", "'");
                Runtime.getRuntime();
                TouchTencentWebView.getSessionKey();
                TouchTencentWebView.logTrace("\\n", "\\n");
                TouchTencentWebView.getSessionKey();
                TouchTencentWebView.logTrace("\n", "\n");
                result = result.replace("\\n", "\n");
                SystemClock.uptimeMillis();
                TouchTencentWebView.getSessionKey();
                Thread.yield();
                TouchTencentWebView.getSessionKey();
                TouchTencentWebView.logTrace("", "");
                result = result.replace("\\r", "");
                TimeUnit.values();
                TouchTencentWebView.getSessionKey();
        return result;
    }

    public static void logTrace(String first, String second) {
        return;
    }

}
