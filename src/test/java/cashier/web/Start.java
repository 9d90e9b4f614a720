/*
 * Builds BrowserActivity under Robolectric with native graphics, then drains the main looper so
 * work posted during startup has run. It then reports which engine the activity chose, the URL
 * that engine's view holds and whether several views are visible. Last, it renders the window's
 * decor view into a PNG. The engine check compares currentView with x5WebView, and the same flag
 * picks which view's URL is printed.
 */
package cashier.web;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.browser2.BrowserActivity;

/**
 * The start example, not a test: starts BrowserActivity with the shipped settings, prints what the screen holds
 * and saves the window as target/start.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the window is laid out before it is measured below.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Without this idle, tasks the activity posted to the main looper would not have run yet,
        // and the fields read below may still hold their starting values.
        shadowOf(Looper.getMainLooper()).idle();
        boolean x5 = activity.currentView == activity.x5WebView;
        System.out.println("engine: " + (x5 ? "X5 (WebViewSetup)" : "system WebView (BrowserPage)"));
        System.out.println("address field: \"" + activity.addressInput.getText() + "\"");
        System.out.println("loaded URL: " + (x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl()));
        System.out.println("web view: " + shown(activity.currentView));
        System.out.println("progress bar: " + shown(activity.findViewById(R.id.dd)));
        System.out.println("offline panel: " + shown(activity.offlineContainer));
        System.out.println("download bar: " + shown(activity.errorView));
        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size. createBitmap throws if either side
        // is 0, which happens when the window was never made visible.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Canvas draws real pixels in Robolectric only because the class runs in NATIVE graphics
        // mode.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target folder is missing, opening
        // the stream throws and no image is written.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved: target/start.png");
    }

    /**
     * Only VISIBLE prints "visible"; both INVISIBLE and GONE print "hidden". It reads the view's
     * own flag, not whether a parent hides it. A null view, for example when findViewById finds no
     * match, throws NullPointerException.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
