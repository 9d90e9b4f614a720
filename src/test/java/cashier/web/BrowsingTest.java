/*
 * Drives BrowserActivity through its address field, both engines' page clients, the history
 * buttons, the offline panel and the touch views. It checks visible results: loaded URLs, started
 * intents, button state and progress. Each test sets AppConfig before start and then calls client
 * callbacks directly through Robolectric shadows instead of loading real pages. The ScriptLog
 * shadow records every evaluateJavascript call in a static list, so a test can see which scripts a
 * page-finished handler ran.
 */
package cashier.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserViewClient;
import app.browser.BrowserWebViewClient;
import app.browser2.BrowserActivity;
import app.config.AppConfig;
import zk3l.y3h3.mz6r.touchweb.TouchTencentWebView;
import zk3l.y3h3.mz6r.touchweb.TouchWebView;

public class BrowsingTest extends AppTestBase {

    @Test
    public void enterInAddressFieldLoadsTypedAddress() {
        BrowserActivity activity = start();
        activity.addressInput.setText("example.org/a");
        activity.addressInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.org/a", activity.systemWebView.getUrl());
        activity.loadUrl("https://example.net/");
        assertEquals("https://example.net/", activity.systemWebView.getUrl());
    }

    @Test
    public void addressFieldFocusClearsThenShowsCutTitleAndStopsOnHiddenService() {
        BrowserActivity activity = start();
        View.OnFocusChangeListener listener = activity.addressInput.getOnFocusChangeListener();
        activity.addressInput.setText("typed");
        // Gaining focus empties the field so the user starts typing from blank.
        listener.onFocusChange(activity.addressInput, true);
        assertEquals("", activity.addressInput.getText().toString());
        // the engine's title here is its URL, 20 characters; hiding the keyboard needs a service of a hidden name
        assertThrows(NullPointerException.class, () -> listener.onFocusChange(activity.addressInput, false));
        // The shortened title is written before the exception, so the field already holds the
        // first 14 of the 20 characters followed by "...".
        assertEquals("https://exampl...", activity.addressInput.getText().toString());
    }

    @Test
    public void systemMainClientKeepsLinksInsidePatterns() {
        // Patterns are comma-separated and compared without regard to case, so "Shop.org" still
        // keeps "shop.org" inside the view.
        AppConfig.internalUrlPatterns = "example.com,Shop.org";
        BrowserActivity activity = start();
        WebViewClient client = shadowOf(activity.systemWebView).getWebViewClient();
        Application app = RuntimeEnvironment.getApplication();
        // false means the WebView loads the link itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://www.example.com/a"));
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "http://shop.org/x"));
        // a foreign site whose path names a pattern is still foreign
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "https://other.org/example.com"));
        // Each overridden link starts exactly one activity whose data is the link, so
        // getNextStartedActivity returns them in order.
        assertEquals("https://other.org/example.com", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "tel:123"));
        assertEquals("tel:123", shadowOf(app).getNextStartedActivity().getDataString());
        // An intent: URI is parsed into its own intent, so the package named inside it becomes the
        // started intent's package.
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "intent://scan#Intent;scheme=zxing;package=a.b;end"));
        assertEquals("a.b", shadowOf(app).getNextStartedActivity().getPackage());
        // With an empty pattern list, any http link stays inside the view.
        AppConfig.internalUrlPatterns = "";
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://other.org/"));
    }

    @Test
    public void x5MainClientKeepsHostsAndSubdomains() {
        AppConfig.internalUrlPatterns = "example.com";
        BrowserActivity activity = startX5();
        BrowserWebViewClient client = new BrowserWebViewClient(0, activity);
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, "https://m.example.com/"));
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, "https://example.com/"));
        // A match needs a dot boundary: m.example.com counts, but badexample.com is sent out even
        // though it ends with the pattern text.
        assertTrue(client.shouldOverrideUrlLoading(activity.x5WebView, "https://badexample.com/"));
        assertEquals("https://badexample.com/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.x5WebView, "tel:5"));
        assertEquals("tel:5", shadowOf(app).getNextStartedActivity().getDataString());
    }

    // keeps every script that the page runs, not only the last
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static because each shadow instance belongs to the activity's WebView and the test
         * cannot reach it directly.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is only recorded, never run, so its callback is never called.
            scripts.add(script);
        }
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void finishedPageRunsCustomScriptAndUpdatesNavButtonsNowAndFiveSecondsLater() {
        AppConfig.customJavascript = "document.title='x'";
        BrowserActivity activity = start();
        // Two history entries give the view a page to go back to, so the navigation update must
        // enable Back.
        shadowOf(activity.systemWebView).pushEntryToHistory("https://example.com/");
        shadowOf(activity.systemWebView).pushEntryToHistory("https://example.com/b");
        shadowOf(activity.systemWebView).getWebViewClient().onPageFinished(activity.systemWebView, "https://example.com/b");
        assertTrue(ScriptLog.scripts.contains("document.title='x'"));
        assertTrue(activity.backButton.isEnabled());
        // Back is disabled by hand and the looper is drained: no immediate second update runs, so
        // the button stays off.
        activity.backButton.setEnabled(false);
        idle();
        assertFalse(activity.backButton.isEnabled());
        // Advancing the clock 5 seconds fires the delayed update, which enables Back again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.backButton.isEnabled());
    }

    /**
     * Native graphics mode lets the page draw to real pixels; a red background then comes out red
     * on both the R.id.dm view and the status bar.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void x5FinishedPageColoursBarsFromPagePixel() {
        BrowserActivity activity = startX5();
        activity.x5WebView.setBackgroundColor(Color.RED);
        new BrowserWebViewClient(0, activity).onPageFinished(activity.x5WebView, "https://example.com/");
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.dm).getBackground()).getColor());
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void plainBrowserPageClientFollowsPageAndAnimatesProgress() {
        AppConfig.plainBrowser = true;
        BrowserActivity activity = start();
        WebViewClient client = shadowOf(activity.systemWebView).getWebViewClient();
        // With plainBrowser set, the installed client is a BrowserViewClient.
        assertTrue(client instanceof BrowserViewClient);
        // Page start writes the URL into the address field, and page finish writes the finished
        // URL there again.
        client.onPageStarted(activity.systemWebView, "https://example.com/x", null);
        assertEquals("https://example.com/x", activity.addressInput.getText().toString());
        activity.loadUrl("https://title.test/");
        client.onPageFinished(activity.systemWebView, "https://title.test/");
        assertEquals("https://title.test/", activity.addressInput.getText().toString());

        View bar = activity.findViewById(R.id.dd);
        // Following a link keeps it inside the view and shows progress bar R.id.dd; after one
        // second of simulated time it has reached 95 with no progress reported by the engine.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://example.com/next"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(95, ((android.widget.ProgressBar) bar).getProgress());
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        // Only a report of 100 from the engine takes the bar to 100 and hides it, once the
        // follow-up animation has had a second.
        chrome.onProgressChanged(activity.systemWebView, 100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, ((android.widget.ProgressBar) bar).getProgress());
        assertEquals(View.GONE, bar.getVisibility());

        // SslErrorHandler cannot be built through a public constructor, so reflection creates one,
        // and its shadow records the cancel call.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        // Any SSL error is cancelled, even when the error object is null.
        client.onReceivedSslError(activity.systemWebView, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void plainBrowserX5ClientFollowsPageAndCancelsSslError() {
        AppConfig.plainBrowser = true;
        BrowserActivity activity = startX5();
        BrowserWebViewClient client = (BrowserWebViewClient) activity.x5WebView.getWebViewClient();
        client.onPageStarted(activity.x5WebView, "https://example.com/y", null);
        assertEquals("https://example.com/y", activity.addressInput.getText().toString());
        assertFalse(client.shouldOverrideUrlLoading(activity.x5WebView, "https://example.com/next"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(95, ((android.widget.ProgressBar) activity.findViewById(R.id.dd)).getProgress());
        // A one-element array lets the anonymous handler record the cancel, because captured
        // locals must be effectively final.
        boolean[] cancelled = {false};
        client.onReceivedSslError(activity.x5WebView, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
            public void proceed() {
            }

            public void cancel() {
                cancelled[0] = true;
            }
        }, (SslError) null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void backAndForwardFollowHistory() {
        BrowserActivity activity = start();
        // A fresh view has no history, so Back starts disabled.
        assertFalse(activity.backButton.isEnabled());
        shadowOf(activity.systemWebView).pushEntryToHistory("https://example.com/");
        shadowOf(activity.systemWebView).pushEntryToHistory("https://example.com/2");
        activity.updateNavButtons();
        assertTrue(activity.backButton.isEnabled());
        assertFalse(activity.forwardButton.isEnabled());
        // Back and Forward move through the shadow's history list, and the navigation buttons
        // follow the current position.
        activity.backButton.performClick();
        assertEquals("https://example.com/", activity.systemWebView.getUrl());
        assertTrue(activity.forwardButton.isEnabled());
        activity.forwardButton.performClick();
        assertEquals("https://example.com/2", activity.systemWebView.getUrl());
    }

    @Test
    public void offlinePanelRetriesUnlessLocked() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The real network info is saved before it is removed, so it can be restored for the
        // retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BrowserActivity activity = start();
        assertEquals(View.VISIBLE, activity.offlineContainer.getVisibility());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        // While offline nothing is loaded: the WebView is hidden and has no URL.
        assertNull(activity.systemWebView.getUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // retryLocked keeps the panel up even after the network is back.
        AppConfig.retryLocked = true;
        activity.findViewById(R.id.dh).performClick();
        assertEquals(View.VISIBLE, activity.offlineContainer.getVisibility());
        AppConfig.retryLocked = false;
        activity.findViewById(R.id.dh).performClick();
        assertEquals(View.GONE, activity.offlineContainer.getVisibility());
        assertEquals("https://example.com/", activity.systemWebView.getUrl());
    }

    @Test
    public void touchAsksFocusForPageWithoutIt() {
        BrowserActivity activity = start();
        int[] asked = {0, 0};
        // the engines under Robolectric take no focus, so the views count the requests
        TouchWebView system = new TouchWebView(activity, null) {
            public boolean requestFocus(int direction, Rect rect) {
                asked[0]++;
                return true;
            }
        };
        TouchTencentWebView x5 = new TouchTencentWebView(activity, null) {
            public boolean requestFocus(int direction, Rect rect) {
                asked[1]++;
                return true;
            }
        };
        long now = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP each go once to both views, and each view asks for focus twice, so one
        // of the three events does not ask.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            system.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
            x5.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
        assertEquals(2, asked[0]);
        assertEquals(2, asked[1]);
    }

    @Test
    public void dragNearLeftEdgeMayGoToParent() {
        BrowserActivity activity = start();
        // start fills AppHelper.screenWidth with the display width; the edge zone below is one
        // fifth of it.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, app.webview2.AppHelper.screenWidth);
        boolean[] disallowed = new boolean[1];
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        TouchWebView view = new TouchWebView(activity, null);
        parent.addView(view);
        // With a 1080-pixel screen, for example, the boundary is 216: a drag starting at 215
        // leaves the parent free to intercept, and one starting at 217 makes the view claim the
        // gesture.
        float edge = app.webview2.AppHelper.screenWidth / 5f;
        drag(view, edge - 1);
        assertFalse(disallowed[0]);
        drag(view, edge + 1);
        assertTrue(disallowed[0]);
    }

    /**
     * Each drag is a DOWN at x followed by a MOVE 30 pixels to the right, with the same y and the
     * same timestamp.
     */
    private static void drag(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 30, 5, 0));
    }

    @Test
    public void horizontalScrollStopsOnePixelShortOfTheEnd() {
        BrowserActivity activity = start();
        int[] offset = {0};
        TouchWebView system = new TouchWebView(activity, null) {
            protected int computeHorizontalScrollOffset() { return offset[0]; }
            // Range 600 minus extent 100 leaves a scrollable span of 500.
            protected int computeHorizontalScrollRange() { return 600; }
            protected int computeHorizontalScrollExtent() { return 100; }
        };
        TouchTencentWebView x5 = new TouchTencentWebView(activity, null) {
            public int computeHorizontalScrollOffset() { return offset[0]; }
            public int computeHorizontalScrollRange() { return 600; }
            public int computeHorizontalScrollExtent() { return 100; }
        };
        for (View view : new View[]{system, x5}) {
            offset[0] = 0;
            // At offset 0 there is nothing further to the left.
            assertFalse(view.canScrollHorizontally(-1));
            assertTrue(view.canScrollHorizontally(1));
            offset[0] = 498;
            assertTrue(view.canScrollHorizontally(1));
            // Scrolling right is reported while the offset is below 499 and refused from 499 on,
            // one pixel before the 500 span ends.
            offset[0] = 499;
            assertFalse(view.canScrollHorizontally(1));
            assertTrue(view.canScrollHorizontally(-1));
        }
    }
}
