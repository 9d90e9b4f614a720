/*
 * Copies each animated progress value into the page's progress field and its bar. kind tells which
 * page class page holds.
 */
package app.webview;

import android.animation.ValueAnimator;

// The progress animation's value goes to the page's progress and its bar: kind 0 BrowserPage, 1 WebViewSetup
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object page;

    public ProgressUpdateListener(int kind, Object page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does, or this cast
        // throws.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            // Storing the value lets ProgressAnimatorListener tell whether 100 was reached when
            // the animation ends.
            case 0:
                ((BrowserPage) page).progress = value;
                ((BrowserPage) page).progressBar.setProgress(value);
                return;
            default:
                ((WebViewSetup) page).pendingProgress = value;
                ((WebViewSetup) page).progressBar.setProgress(value);
        }
    }
}
