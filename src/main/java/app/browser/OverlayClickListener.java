/*
 * Handles taps on the offline screen's retry control. Unless retries are locked by
 * AppConfig.retryLocked and force is false, a tap hides the offline container and reloads the
 * start URL through the activity. Both kind values run the same code. A string decoding helper
 * sits alongside the listener.
 */
package app.browser;

import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;

import app.browser2.BrowserActivity;
import app.config.AppConfig;

public final class OverlayClickListener implements View.OnClickListener {

    public final int kind;

    public final BrowserActivity activity;

    /**
     * When true, the tap reloads even while AppConfig.retryLocked is set.
     */
    public final boolean force;

    public OverlayClickListener(BrowserActivity activity, boolean force, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.force = force;
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes it
    public static String decodeString(String encoded) {
        String part;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(bytes);
            marker();
            noop("\u01da\ue7c8\u0109", "\u01da\ue7c8\u0109");
            // The separator goes to String.split as a regex, but none of its characters are regex
            // metacharacters, so it matches literally.
            String[] parts = decoded.split("\u01da\ue7c8\u0109");
            Collections.emptyList();
            // Input without the separator has a single part, so this throws and the input is
            // returned undecoded.
            part = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        System.nanoTime();
        marker();
        VelocityTracker.obtain();
        marker();
        // Unescapes \', then turns literal \n into newlines, then strips literal \r, and this
        // order is kept by the following steps.
        String unescaped = part.replace("\\'", "'");
        marker();
        marker();
        String withNewlines = unescaped.replace("\\n", "\n");
        marker();
        noop("\\r", "\\r");
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return result;
    }

    public static String marker() {
        return "hh86fyc43zjmcc20inzcf9jdnyw8nhg989jh6jzj3";
    }

    public static void noop(String first, String second) {
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        boolean force = this.force;
        BrowserActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // The retry is skipped when locked, unless this listener was built with force set.
                if (!AppConfig.retryLocked || force) {
                    // The offline overlay is hidden before loading, so the WebView beneath is
                    // visible while the start URL loads.
                    activity.offlineContainer.setVisibility(View.GONE);
                    activity.loadStartUrl();
                }
                return;
            }
            default: {
                if (!AppConfig.retryLocked || force) {
                    activity.offlineContainer.setVisibility(View.GONE);
                    activity.loadStartUrl();
                }
                return;
            }
        }
    }
}
