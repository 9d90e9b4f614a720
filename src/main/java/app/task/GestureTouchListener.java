/*
 * Moves focus to a web view when a touch goes down or up on it, without taking the touch away from
 * the view.
 */
package app.task;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch down or up gives the web view focus when it lacks it (kind 2 TouchWebView, kind 3 TencentWebBase);
 * the event goes on to the view.
 */
public final class GestureTouchListener implements View.OnTouchListener {

    public final int kind;
    public final View webView;

    public GestureTouchListener(int kind, View webView) {
        this.kind = kind;
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and UP are checked, and requestFocus runs only when the view lacks focus, so
        // moves and repeated taps cost nothing.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !webView.hasFocus()) {
            webView.requestFocus();
        }
        // Returning false leaves the event unconsumed, so the view still scrolls and handles the
        // click itself.
        return false;
    }
}
