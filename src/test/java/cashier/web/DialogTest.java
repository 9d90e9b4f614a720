/*
 * Checks how both engines' chrome clients turn page requests into dialogs and the dialog answers
 * back into replies to the page. It covers JavaScript alert and confirm, fullscreen video, file
 * pickers, page permission and geolocation requests, and received titles. Buttons are pressed on
 * the latest AlertDialog and the main looper is then drained, so any answer posted from a click
 * has arrived before the assertions.
 */
package cashier.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser2.BrowserActivity;
import app.config.AppConfig;

public class DialogTest extends AppTestBase {

    private static AlertDialog dialog() {
        // Robolectric keeps only the most recently shown AlertDialog, so each call returns
        // whatever dialog the previous step opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void systemAlertAndConfirmAnswerThePage() {
        BrowserActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // The JsResult receiver appends the result each time the result reaches it.
        chrome.onJsAlert(activity.systemWebView, "u", "hello", new JsResult(r -> answers.add(r.getResult())));
        assertEquals("hello", shadowOf(dialog()).getMessage());
        // The alert cannot be dismissed with Back, so the page is answered only through a button.
        assertFalse(shadowOf(dialog()).isCancelable());
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult confirm = new JsResult(r -> answers.add(r.getResult()));
        chrome.onJsConfirm(activity.systemWebView, "u", "sure?", confirm);
        assertEquals("sure?", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());
        // Only the alert's OK reached the receiver, as true; the declined confirm shows up in the
        // shadow's cancelled flag instead of as a list entry.
        assertEquals(List.of(true), answers);
    }

    @Test
    public void x5AlertAndConfirmAnswerThePage() {
        BrowserActivity activity = startX5();
        com.tencent.smtt.sdk.WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        List<String> answers = new ArrayList<>();
        com.tencent.smtt.export.external.interfaces.JsResult result = new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void cancel() {
                answers.add("cancel");
            }

            public void confirm() {
                answers.add("confirm");
            }
        };
        // each button's label matches what it does: the confirm slot holds the cancel label and action
        chrome.onJsAlert(activity.x5WebView, "u", "hello", result);
        assertEquals("hello", shadowOf(dialog()).getMessage());
        assertEquals(activity.getString(R.string.ak), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(activity.x5WebView, "u", "sure?", result);
        click(DialogInterface.BUTTON_NEGATIVE);
        // One result object serves both prompts, so the list holds the alert's answer followed by
        // the confirm's.
        assertEquals(List.of("cancel", "confirm"), answers);
    }

    @Test
    public void systemFullscreenVideoCoversWindowAndHintGoesAway() throws Exception {
        BrowserActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        assertTrue(chrome.getVideoLoadingProgressView() instanceof ProgressBar);
        View video = new View(activity);
        int[] hidden = {0};
        // Showing attaches the custom view to the window's decor view, hides the page, sets the
        // window fullscreen and shows the hint popup.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertTrue(fullscreen(activity));
        assertTrue(activity.popupWindow.isShowing());
        // The test waits 3.5 seconds of real time, not looper time, then drains the looper and
        // expects the hint to be gone.
        Thread.sleep(3500);
        idle();
        assertFalse(activity.popupWindow.isShowing());

        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
        // Leaving fullscreen requests orientation 1, the portrait constant.
        assertEquals(1, activity.getRequestedOrientation());
        assertFalse(fullscreen(activity));

        // With fullscreen video disabled, a show request calls the hide callback at once and
        // attaches nothing.
        AppConfig.disableFullscreenVideo = true;
        AppConfig.popupOnFullscreen = false;
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(2, hidden[0]);
        assertNull(video.getParent());
        assertFalse(fullscreen(activity));
    }

    @Test
    public void x5FullscreenVideoShowsAndHides() {
        // The popup is switched off before start, so only the fullscreen swap is checked.
        AppConfig.popupOnFullscreen = false;
        BrowserActivity activity = startX5();
        com.tencent.smtt.sdk.WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        assertTrue(chrome.getVideoLoadingProgressView() instanceof ProgressBar);
        View video = new View(activity);
        int[] hidden = {0};
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertTrue(fullscreen(activity));
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertFalse(fullscreen(activity));
    }

    /**
     * Both video tests treat FLAG_FULLSCREEN in the window attributes as the sign of fullscreen
     * mode.
     */
    private static boolean fullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void pickedFileReachesPageAndCancelGivesNull() {
        BrowserActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();
        // onShowFileChooser returns true, keeping the callback, and first shows a choice dialog;
        // its positive button starts an ACTION_GET_CONTENT request for a result.
        assertTrue(chrome.onShowFileChooser(activity.systemWebView, picked::add, null));
        click(DialogInterface.BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri file = Uri.parse("content://files/1");
        // The data URI in the result reaches the page as a one-element array.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        chrome.onShowFileChooser(activity.systemWebView, picked::add, null);
        // The negative button answers the page with null, so the callback is not left waiting.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(picked.get(1));
    }

    @Test
    public void x5FileChoosersGetPickOrNull() {
        BrowserActivity activity = startX5();
        com.tencent.smtt.sdk.WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        List<Object> picked = new ArrayList<>();
        // The older openFileChooser form receives a single Uri rather than an array.
        chrome.openFileChooser(picked::add, "", "");
        click(DialogInterface.BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/2");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get(0));
        chrome.onShowFileChooser(activity.x5WebView, picked::add, null);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The cancelled onShowFileChooser adds exactly one entry, a null.
        assertEquals(2, picked.size());
        assertNull(picked.get(1));
    }

    @Test
    public void pagePermissionRequestsAreAnswered() {
        BrowserActivity activity = start();
        String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        shadowOf(activity.systemWebView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://example.com");
            }

            public String[] getResources() {
                return resources;
            }

            public void grant(String[] r) {
                granted.add(r);
            }

            public void deny() {
            }
        });
        // A second activity started on X5 checks the X5 request type the same way.
        BrowserActivity x5 = startX5();
        x5.x5WebView.getWebChromeClient().onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://example.com");
            }

            public String[] getResources() {
                return resources;
            }

            public void grant(String[] r) {
                granted.add(r);
            }

            public void deny() {
            }
        });
        // Each engine grants exactly once, and the X5 grant returns the requested resource array
        // unchanged.
        assertEquals(2, granted.size());
        assertArrayEquals(resources, granted.get(1));
    }

    @Test
    public void x5GeolocationPromptAllowsOrRefusesOrigin() {
        BrowserActivity activity = startX5();
        com.tencent.smtt.sdk.WebChromeClient chrome = activity.x5WebView.getWebChromeClient();
        List<String> allowed = new ArrayList<>();
        GeolocationPermissionsCallback callback = (origin, allow, retain) -> {
            // the engine's own default, called after the dialog opens, answers with retain set
            if (!retain) {
                allowed.add(origin + " " + allow);
            }
        };
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        // The prompt message names the origin.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("example.com"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Allowing answers with the origin, allow true and retain false.
        assertEquals(List.of("https://example.com true"), allowed);

        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        AlertDialog prompt = dialog();
        // Refusing closes the prompt and adds no entry with retain false.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertEquals(1, allowed.size());
    }

    @Test
    public void pageTitleReachesAddressField() {
        BrowserActivity activity = start();
        // A title from either engine replaces the whole text of the address field.
        shadowOf(activity.systemWebView).getWebChromeClient().onReceivedTitle(activity.systemWebView, "System title");
        assertEquals("System title", activity.addressInput.getText().toString());
        BrowserActivity x5 = startX5();
        x5.x5WebView.getWebChromeClient().onReceivedTitle(x5.x5WebView, "X5 title");
        assertEquals("X5 title", x5.addressInput.getText().toString());
    }
}
