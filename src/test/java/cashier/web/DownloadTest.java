/*
 * Covers how downloads and saved files leave the browser: download listeners handing links to
 * other apps, the JavaScript bridges writing data URLs to files, the image long-press menu, and
 * the download bar fetching from a local HTTP server. It also checks AppHelper's message and
 * parameter helpers. Saved files are found by comparing the working directory with a listing taken
 * when the test object is built, which JUnit does once per test, and they are removed after each
 * test. Background work is awaited by queuing an empty task behind it on the single TaskRunner
 * thread and then draining the main looper.
 */
package cashier.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser2.AppStartup;
import app.browser2.BrowserActivity;
import app.browser2.TextCodec;
import app.config.AppConfig;
import app.task.ActionClickListener;
import app.webview.BrowserPage;
import app.webview.JsBridge;
import app.webview.JsBridge2;
import app.webview2.AppHelper;
import app.webview2.TaskRunner;

public class DownloadTest extends AppTestBase {

    /**
     * The test passes this through BrowserPage.decodeTextPayload and then
     * TextCodec.decodeBase64Text to get the name under which the activity registered the system
     * engine's bridge.
     */
    private static final String BRIDGE = "YWTEiWVixIl4NXJIbk1TRFlzTzh4SU5xWVhaaFgyOWlhbUxEdk1TRFpXYkVndz09ZWLEicO8w7rEiw==";
    // the hidden folder is empty, so saved files land in the working directory
    private final Set<String> before = new HashSet<>(Arrays.asList(new File(".").list()));

    @After
    public void removeSavedFiles() {
        // Anything missing from the snapshot is deleted, so saved files do not linger into later
        // tests.
        for (File file : new File(".").listFiles()) {
            if (!before.contains(file.getName())) {
                file.delete();
            }
        }
    }

    private File newFile() {
        // Returns the first new entry, or null when nothing was saved; the tests that call it
        // expect at most one new file.
        for (File file : new File(".").listFiles()) {
            if (!before.contains(file.getName())) {
                return file;
            }
        }
        return null;
    }

    private static void awaitBackground() throws Exception {
        // The executor has one thread and runs tasks in order, so the empty task completes only
        // after every earlier task; idle then runs what those tasks posted back to the main
        // thread.
        TaskRunner.getInstance().executor.submit(() -> { }).get();
        idle();
    }

    private static Dialog dialog() {
        return ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void pageDownloadGoesToAnotherAppOrSaysNone() throws Exception {
        BrowserActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart("https://example.com/f.zip", "", "", "", 1);
        awaitBackground();
        assertEquals("https://example.com/f.zip", shadowOf(app).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the download takes its no-app path and shows R.string.b9.
        shadowOf(app).checkActivities(true);
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart("https://example.com/g.zip", "", "", "", 1);
        awaitBackground();
        assertEquals(activity.getString(R.string.b9), ShadowToast.getTextOfLatestToast());

        // Toasts are reset so the assertion below sees this call's toast and not the previous one.
        ShadowToast.reset();
        // The X5 listener reaches the same no-app message through the same background thread.
        new ui.Callback(activity).onDownloadStart("https://example.com/h.zip", "", "", "", 1);
        awaitBackground();
        assertEquals(activity.getString(R.string.b9), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeSavesDataUrlAndOffersToOpenIt() throws Exception {
        BrowserActivity activity = start();
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView)
                .getJavascriptInterface(TextCodec.decodeBase64Text(BrowserPage.decodeTextPayload(BRIDGE)));
        // The data URL's body is written under the given name and announced with R.string.ar; a
        // dialog titled R.string.b6 with message R.string.ap then offers to open the file.
        bridge.down("data:text/plain;base64,aGk=", "a.txt");
        idle();
        File saved = newFile();
        assertEquals("hi", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(activity.getString(R.string.ar, saved.getName()), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals(activity.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.ap, saved.getName()), shadowOf(dialog).getMessage().toString());
        // The positive button sends ACTION_VIEW for the saved file's absolute path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(new File(saved.getName()).getAbsoluteFile(), new File(open.getData().getPath()));
    }

    @Test
    public void bridgeRefusesNameLeavingFolder() {
        BrowserActivity activity = startX5();
        // The X5 bridge is registered on the engine's inner WebView under an empty name.
        JsBridge2 bridge = (JsBridge2) shadowOf((WebView) activity.x5WebView.getView()).getJavascriptInterface("");
        // A name containing ../ is refused: one toast, and no file appears either outside or
        // inside the working directory.
        bridge.down("data:text/plain;base64,aGk=", "../escape.txt");
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(new File("../escape.txt").exists());
        assertTrue(newFile() == null);
    }

    @Test
    public void bridgeSourceCheckSetsEnabled() {
        BrowserActivity activity = start();
        JsBridge bridge = new JsBridge(null);
        // getSource sets the static AppStartup.enabled from the text it receives; the two inputs
        // are passed through JsBridge.decodeText first.
        bridge.getSource(JsBridge.decodeText("w7run4jEk2TDucSRdHJ1ZWTDucSRx5zHmMST"));
        assertTrue(AppStartup.enabled);
        bridge.getSource(JsBridge.decodeText("Y8WrxJVkw7nEkWZhbHNlZMO5xJFkw7zEgQ=="));
        assertFalse(AppStartup.enabled);
        // Text matching neither expected value leaves the flag as it was, here false.
        bridge.getSource("other");
        assertFalse(AppStartup.enabled);
    }

    private static void longPressImage(BrowserActivity activity, WebView view, int type, String url) {
        // Only sets what the view reports as hit; longPress triggers the press separately.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
    }

    private static boolean longPress(android.view.View view) {
        // Calls the view's long-click listener directly; its return value tells whether the press
        // was consumed.
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void imageLongPressMenuCopiesAndOpens() throws Exception {
        BrowserActivity activity = start();
        longPressImage(activity, activity.systemWebView, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/i.png");
        assertTrue(longPress(activity.systemWebView));
        AlertDialog menu = (AlertDialog) dialog();
        // An image hit gives a four-item menu: item 1 copies the URL, item 2 opens it in the view,
        // and item 0 starts a download shown in the bar.
        assertEquals(4, shadowOf(menu).getItems().length);
        shadowOf(menu).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/i.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The menu closes once an item is picked.
        assertFalse(menu.isShowing());

        longPress(activity.systemWebView);
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        idle();
        assertEquals("http://127.0.0.1:9/i.png", activity.systemWebView.getUrl());

        longPress(activity.systemWebView);
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        assertTrue(activity.errorView.isShown());
        // nothing listens there: the download fails and its toast must land in this test
        awaitFirstButton(activity);
    }

    @Test
    public void longPressWithoutMenuCases() {
        BrowserActivity activity = start();
        // A plain link hit shows no menu.
        longPressImage(activity, activity.systemWebView, WebView.HitTestResult.ANCHOR_TYPE, "https://example.com/");
        longPress(activity.systemWebView);
        assertEquals(null, dialog());
        longPressImage(activity, activity.systemWebView, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://127.0.0.1:9/i.png");
        // With imageMenuEnabled false, the press is still consumed but no menu appears.
        AppConfig.imageMenuEnabled = false;
        assertTrue(longPress(activity.systemWebView));
        assertEquals(null, dialog());
        // With longPress false, no menu appears for any hit.
        AppConfig.longPress = false;
        longPress(activity.systemWebView);
        assertEquals(null, dialog());
    }

    @Test
    public void x5ImageLongPressOpensImage() {
        BrowserActivity activity = startX5();
        // For X5 the hit result is set on the inner WebView from getView, which also carries the
        // long-click listener.
        longPressImage(activity, (WebView) activity.x5WebView.getView(), WebView.HitTestResult.IMAGE_TYPE, "https://example.com/x.png");
        assertTrue(longPress(activity.x5WebView.getView()));
        shadowOf((AlertDialog) dialog()).clickOnItem(2);
        idle();
        assertEquals("https://example.com/x.png", activity.x5WebView.getUrl());
    }

    @Test
    public void downloadBarDownloadsFromServer() throws Exception {
        // Port 0 lets the system pick a free port; the server answers /f.bin with the body and
        // every other path with 404 and no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "file body".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/f.bin");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            BrowserActivity activity = start();
            AppHelper.showBrowserBar(activity, base + "/f.bin");
            // While the download runs the bar is shown with firstButton disabled and secondButton
            // enabled; await(null) then waits up to about 5 seconds for the saved-file dialog.
            assertTrue(activity.errorView.isShown());
            assertFalse(activity.firstButton.isEnabled());
            assertTrue(activity.secondButton.isEnabled());
            Dialog saved = await(null);
            assertEquals(activity.getString(R.string.b6), shadowOf((AlertDialog) saved).getTitle().toString());
            // The last broadcast carries a file: URI.
            List<Intent> sent = shadowOf(activity).getBroadcastIntents();
            assertEquals("file", sent.get(sent.size() - 1).getData().getScheme());
            // the hidden path comes out as its undecoded text: a file of that name in the working directory
            assertEquals("file body", new String(Files.readAllBytes(newFile().toPath())));
            assertTrue(activity.firstButton.isEnabled());
            assertFalse(activity.secondButton.isEnabled());

            // A 404 ends with firstButton enabled again and the R.string.bb toast shown.
            AppHelper.showBrowserBar(activity, base + "/missing.bin");
            awaitFirstButton(activity);
            assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());

            // secondButton hides the bar and reloads the page once; thirdButton also hides it.
            activity.secondButton.performClick();
            assertFalse(activity.errorView.isShown());
            assertEquals(1, shadowOf(activity.systemWebView).getReloadInvocations());
            activity.errorView.setVisibility(android.view.View.VISIBLE);
            activity.thirdButton.performClick();
            assertFalse(activity.errorView.isShown());
        } finally {
            server.stop(0);
        }
    }

    private static void awaitFirstButton(BrowserActivity activity) throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals, draining the looper each round so posted UI
        // updates land; the final assertion fails after about 5 seconds.
        for (int i = 0; i < 100 && !activity.firstButton.isEnabled(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(activity.firstButton.isEnabled());
    }

    private static Dialog await(Dialog old) throws InterruptedException {
        // Waits until the latest dialog is a different object from old; with old null, any dialog
        // counts.
        for (int i = 0; i < 100 && dialog() == old; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotSame(old, dialog());
        return dialog();
    }

    @Test
    public void copyingAddressFieldStopsOnHiddenClipboardName() {
        BrowserActivity activity = start();
        EditText field = activity.addressInput;
        assertThrows(NullPointerException.class, () -> new ActionClickListener(activity, field).onClick(field));
    }

    @Test
    public void showMessageAndPutParam() {
        BrowserActivity activity = start();
        // showMessage shows the text as a toast whether it is given an activity or the application
        // context.
        AppHelper.showMessage(activity, "from activity");
        assertEquals("from activity", ShadowToast.getTextOfLatestToast());
        AppHelper.showMessage(RuntimeEnvironment.getApplication(), "from app");
        assertEquals("from app", ShadowToast.getTextOfLatestToast());

        // params is set to null first, and the puts below leave a map in it.
        AppHelper.params = null;
        AppHelper.putParam("src", "src=\"https://a.b/c\"]");
        // A second put under the same key leaves the first value in place.
        AppHelper.putParam("src", "second");
        // A value without that form is stored as it is, and "x=" is stored as the empty string.
        AppHelper.putParam("plain", "value");
        AppHelper.putParam("query", "src=\"https://a.b/c?d=1\"]");
        AppHelper.putParam("odd", "x=");
        assertEquals("https://a.b/c", AppHelper.params.get("src"));
        assertEquals("https://a.b/c?d=1", AppHelper.params.get("query"));
        assertEquals("value", AppHelper.params.get("plain"));
        assertEquals("", AppHelper.params.get("odd"));
    }
}
