/*
 * Starts BrowserActivity on each engine through the start() and startX5() helpers it inherits. It
 * checks that both engines load the same start URL with JavaScript on and mixed content never
 * allowed. Each engine must also have its own bridge class registered. Text zoom is checked
 * against a preference seeded before the activity starts. The system test seeds 30 and expects 100
 * both as the zoom and as the stored value afterwards. The X5 test seeds 120 and expects exactly
 * that zoom.
 */
package cashier.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.browser2.AppStartup;
import app.browser2.BrowserActivity;
import app.browser2.TextCodec;
import app.config.AppConfig;
import app.webview.BrowserPage;
import app.webview.JsBridge;
import app.webview.JsBridge2;

public class StartTest extends AppTestBase {

    /**
     * The name is kept encoded. The test only gets the plain name by running it through both
     * decoders, so a change to either one changes which name is looked up.
     */
    private static final String BRIDGE = "YWTEiWVixIl4NXJIbk1TRFlzTzh4SU5xWVhaaFgyOWlhbUxEdk1TRFpXYkVndz09ZWLEicO8w7rEiw==";

    @Test
    public void systemEngineLoadsStartUrlOnConfiguredPage() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the seeded value is stored before start() runs.
        app.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS).edit().putInt("ts", 30).commit();
        BrowserActivity activity = start();

        // This shows Robolectric built the manifest's application class rather than a plain
        // Application.
        assertTrue(app instanceof AppStartup);
        assertEquals("https://example.com/", activity.systemWebView.getUrl());
        assertTrue(activity.systemWebView.getSettings().getJavaScriptEnabled());
        // This zoom of 100 from a seeded 30, together with the stored value checked below, shows
        // that startup replaces the seeded value.
        assertEquals(100, activity.systemWebView.getSettings().getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
        assertEquals(100, app.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS).getInt("ts", 0));
        // the bridge's name is the page's own hidden string, passed through the same calls as BrowserPage's
        String name = TextCodec.decodeBase64Text(BrowserPage.decodeTextPayload(BRIDGE));
        // getJavascriptInterface gives null when nothing was added under that name. instanceof is
        // then false, so a wrong name fails the assertion instead of throwing.
        assertTrue(shadowOf(activity.systemWebView).getJavascriptInterface(name) instanceof JsBridge);
    }

    @Test
    public void x5EngineLoadsStartUrlThroughWebViewSetup() {
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_MULTI_PROCESS).edit().putInt("", 120).commit();
        BrowserActivity activity = startX5();

        // Identity with x5WebView proves the activity took the X5 path rather than the system
        // WebView.
        assertEquals(activity.x5WebView, activity.currentView);
        assertEquals("https://example.com/", activity.x5WebView.getUrl());
        assertTrue(activity.x5WebView.getSettings().getJavaScriptEnabled());
        assertEquals(120, activity.x5WebView.getSettings().getTextZoom());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.x5WebView.getSettings().getMixedContentMode());
        // The cast throws ClassCastException if the X5 view does not wrap a platform WebView,
        // failing the test before the bridge check.
        WebView inner = (WebView) activity.x5WebView.getView();
        // The X5 engine is expected to register JsBridge2 on the inner view, a different class
        // from the system engine's JsBridge.
        assertTrue(shadowOf(inner).getJavascriptInterface("") instanceof JsBridge2);
    }
}
