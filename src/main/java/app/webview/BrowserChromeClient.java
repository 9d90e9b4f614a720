/*
 * Connects a WebView's browser-UI callbacks to a shared BrowserPage and its hosting
 * BrowserActivity. Load progress hides the progress bar and reveals the WebView, and page titles
 * go to the address field. Fullscreen video views are attached to the window's decor view and
 * later detached. JavaScript alerts and confirms are shown as MessageDialogs. File-chooser and
 * permission requests are handed to the activity. onShowCustomView stores the view and callback in
 * BrowserPage, and onHideCustomView depends on them, so the two must run in that order.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.MessageDialog;

import app.browser2.AppStartup;
import app.browser2.BrowserActivity;

import app.config.AppConfig;

import event.EventBus;

import app.task.TaskRunner;

import app.webview2.AnalyticsEvent;

import cashier.web.R;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BrowserChromeClient extends WebChromeClient {

    /**
     * Shared page state. Fields such as customView, customViewCallback, webView, progressBar and
     * videoLoadingView are read and written across several callbacks here, so their values carry
     * over between calls.
     */
    public final BrowserPage state;

    public static String tag() {
        return "r2marqcuo0";
    }

    public static void noop(String a, String b) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it
    public static String decodeText(String input) {
        String content;
        try {
            Executors.defaultThreadFactory();
            // Any failure in the steps below, such as malformed Base64 or text with no separator,
            // sends control to the catch block, which returns the input unchanged.
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            content = new String(bytes);
            tag();
            // If the separator occurs more than once, only the segment between the first and
            // second occurrence is kept.
            String[] split = content.split("\u00fca\u010d");
            Calendar.getInstance();
            // With no separator, split returns one element, so index 1 throws and the catch
            // returns the input as given.
            content = split[1];
        } catch (Exception ignored) {
            tag();
            return input;
        }
        Parcel.obtain();
        tag();
        tag();
        Runtime.getRuntime();
        String decoded = content.replace("\\'", "'");
        TimeUnit.values();
        tag();
        ViewConfiguration.getPressedStateDuration();
        tag();
        noop("\n", "\n");
        // Turns the two-character sequence backslash-n into a real newline, after escaped quotes
        // have already been restored.
        decoded = decoded.replace("\\n", "\n");
        Thread.currentThread();
        tag();
        SystemClock.uptimeMillis();
        tag();
        noop("", "");
        // Drops backslash-r sequences entirely instead of converting them into carriage returns.
        decoded = decoded.replace("\\r", "");
        tag();
        return decoded;
    }

    public BrowserChromeClient(BrowserPage state) {
        this.state = state;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BrowserPage s = state;
        int prev = s.progress;
        // Once the previous progress has reached 95, any later update of 40 or more animates the
        // bar to 100. For example, prev 96 and new 80 animates from 96 to 100.
        if (prev >= 95 && newProgress >= 40) {
            s.animateProgress(prev, 100, 100);
        }
        // The progress bar is hidden from 40 percent onward, but the WebView is only shown at 60.
        // Between 40 and 59, neither is visible.
        if (newProgress >= 40 && s.progressBar.getVisibility() == View.VISIBLE) {
            s.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && s.webView.getVisibility() != View.VISIBLE) {
            // switch to the page content once it's rendering
            s.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is pushed to the address field only while a host activity is attached.
        BrowserActivity activity = state.host;
        if (activity != null) {
            activity.setAddressText(title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Every fullscreen request is reported on the event bus and sets both AppStartup flags,
        // even when fullscreen video is disabled.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getInstance().post(event);
        AppStartup.enabled = true;
        AppStartup.ready = true;
        if (state.context instanceof BrowserActivity && !AppConfig.disableFullscreenVideo) {
            ((BrowserActivity) state.context).setFullscreen(true);
        }
        if (AppConfig.disableFullscreenVideo) {
            // With fullscreen video disabled, the request is declined at once and the WebView
            // stays visible.
            callback.onCustomViewHidden();
        } else {
            state.webView.setVisibility(View.GONE);

            // A second fullscreen view is refused while one is already showing, and the first
            // stays in place.
            if (state.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // A view can have only one parent, so it is detached before being added to the decor
            // view. Otherwise addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // Stored so that onHideCustomView can find and remove it. It stays non-null until that
            // method clears it.
            state.customView = view;
            ViewGroup decor = ((ViewGroup) ((Activity) state.context).getWindow().getDecorView());
            decor.addView(state.customView, layoutParams);
            state.customViewCallback = callback;
        }
        // The popup step runs whether or not fullscreen video is enabled, and the context must be
        // a BrowserActivity for the cast to succeed.
        if (AppConfig.popupOnFullscreen) {
            BrowserActivity activity = ((BrowserActivity) state.context);
            PopupWindow popup = activity.popupWindow;
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupHider(popup).start();
        }
        super.onShowCustomView(view, callback);
    }


    @Override
    public void onHideCustomView() {
        if (AppConfig.disableFullscreenVideo) {
            return;
        }
        {
            // Returns early if nothing is showing, so a hide without a matching show does not
            // reach the stored callback.
            if (state.customView == null) {
                return;
            }

            Context c = state.context;

            String orientation = AppConfig.orientation;
            // Orientation falls back to portrait and becomes landscape only when the configured
            // value matches the one decoded string.
            int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (orientation.equals(decodeText("x5jHnMSPw7xhxI1mYWxzZcO8YcSNZseYxI8="))) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            ((Activity) c).setRequestedOrientation(requestedOrientation);
            state.customView.setVisibility(View.GONE);

            ViewGroup decor = ((ViewGroup) ((Activity) c).getWindow().getDecorView());
            decor.removeView(state.customView);
            // customView is cleared before the callback runs, so a show request triggered by that
            // callback is not refused as a duplicate.
            state.customView = null;
            state.customViewCallback.onCustomViewHidden();
            state.webView.setVisibility(View.VISIBLE);
            // Restores the configured fullscreen setting instead of always leaving fullscreen.
            if (c instanceof BrowserActivity) {
                ((BrowserActivity) c).setFullscreen(AppConfig.fullscreen);
            }
        }
    }

    /**
     * The WebView callback is parked on the activity, which must later deliver the chosen files
     * through it. Returning true tells WebView the app has taken ownership of that callback.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        ((BrowserActivity) (state.context)).fileCallback = filePathCallback;
        ((BrowserActivity) (state.context)).showMenuDialog();

        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // exibe alerta
        try {
            MessageDialog dialog = new MessageDialog(state.context);
            BrowserPage s = state;

            dialog.title = s.context.getString(R.string.au);
            dialog.message = message;
            dialog.cancelText = s.context.getString(R.string.ak);
            // Alert buttons use listener codes 1 and 0, and the confirm dialog uses 3 and 2, so
            // JsResultListener can tell the four buttons apart.
            dialog.cancelListener = new JsResultListener(result, 1);
            dialog.confirmText = s.context.getString(R.string.ai);
            dialog.confirmListener = new JsResultListener(result, 0);
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be built, the JavaScript call is cancelled so the page is not
            // left waiting for a result.
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // pede confirmação ao usuário
        MessageDialog dialog = new MessageDialog(state.context);
        BrowserPage s = state;
        dialog.title = s.context.getString(R.string.av);
        dialog.message = message;
        dialog.cancelText = s.context.getString(R.string.ak);
        // This method has no fallback around the dialog, so an exception here propagates to the
        // WebView instead of cancelling the result.
        dialog.cancelListener = new JsResultListener(result, 3);
        dialog.confirmText = s.context.getString(R.string.ai);
        dialog.confirmListener = new JsResultListener(result, 2);
        dialog.show();
        return true;
    }

    /**
     * The request is handed to TaskRunner with code 10 and runs on the UI thread, which requires
     * the context to be an Activity.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ((Activity) state.context).runOnUiThread(new TaskRunner(this, 10, request));
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once on first use, then cached in BrowserPage, so later calls return the same
        // view.
        if (state.videoLoadingView == null) {
            state.videoLoadingView = LayoutInflater.from(state.context).inflate(R.layout.ag, null);
        }
        View v = state.videoLoadingView;
        return v;
    }
}
