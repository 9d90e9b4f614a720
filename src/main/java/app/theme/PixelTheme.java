/*
 * Colours the window's status bar and the top bar view. textZoom holds a shared default of 100.
 */
package app.theme;

import app.browser2.BrowserActivity;
import cashier.web.R;

public final class PixelTheme {

    public static int textZoom = 100;

    // Colours the status bar and the top bar
    public static void applyThemeColor(BrowserActivity activity, int color) {
        // color is an ARGB int, as Color.parseColor returns it.
        activity.getWindow().setStatusBarColor(color);
        activity.findViewById(R.id.dm).setBackgroundColor(color);
    }
}
