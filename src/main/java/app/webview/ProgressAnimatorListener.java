/*
 * Hides a page's progress bar when its progress animation ends at 100. kind tells which page class
 * page holds, and the cast throws if they do not match.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// Hides the progress bar once the animation reached 100: kind 0 BrowserPage, 1 WebViewSetup
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object page;

    public ProgressAnimatorListener(int kind, Object page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                // The value is checked at every animation end. An animation that stops below 100
                // leaves the bar visible until a later one reaches 100.
                if (((BrowserPage) page).progress == 100) {
                    ((BrowserPage) page).progressBar.setVisibility(View.GONE);
                }
                return;
            default:
                // Kinds other than 0 are all treated as WebViewSetup.
                if (((WebViewSetup) page).pendingProgress == 100) {
                    ((WebViewSetup) page).progressBar.setVisibility(View.GONE);
                }
        }
    }
}
