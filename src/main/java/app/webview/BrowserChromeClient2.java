/*
 * Backs a page kept in a shared WebViewSetup: shows page dialogs and permission prompts, tracks
 * load progress, passes titles on, runs fullscreen video and starts file pickers. State that must
 * last between callbacks is stored on pageHolder: the cached loading view, the fullscreen view and
 * its callback. onShowCustomView attaches the video view to the activity's decor view and hides
 * the WebView. onHideCustomView undoes this and restores orientation and fullscreen mode. Every
 * handler assumes pageHolder.context is an Activity.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.MessageDialog;

import cashier.web.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.browser2.TextCodec;
import app.browser2.BrowserActivity;
import app.browser2.AppStartup;

import app.config.AppConfig;
import event.EventBus;
import app.webview2.AnalyticsEvent;
import app.task.TaskRunner;

public final class BrowserChromeClient2 extends WebChromeClient {
    public final WebViewSetup pageHolder;

    @Override
    public final View getVideoLoadingProgressView() {

        // Inflated once and cached on pageHolder, so later calls return the same View; the null
        // root means no parent layout params are applied.
        if (pageHolder.videoLoadingView == null) {
            pageHolder.videoLoadingView = LayoutInflater.from(pageHolder.context).inflate(R.layout.ag, null);
        }
        View videoLoadingView = pageHolder.videoLoadingView;
        return videoLoadingView;
    }

    public BrowserChromeClient2(WebViewSetup page) {
        super();
        pageHolder = page;
    }

    // Decodes a Base64 payload, keeps the part after the separator and resolves escaped quotes and line breaks.
    public static String decodeWebText(String encoded) {
        // Flag 0 is Base64 DEFAULT. The decoded text is split on a three-character separator and
        // only the second piece is kept, so anything after a second separator is lost. Invalid
        // Base64, or a payload with no separator (split[1] then throws), returns the input
        // unchanged.
        try {
            Looper.getMainLooper();
            byte[] decode = Base64.decode(encoded, 0);
            Calendar.getInstance();
            String[] split = new String(decode).split("\u00fa\u01d4\u0103");
            traceTag();
            TimeUnit.values();
            Parcel.obtain();
            encoded = split[1];
        } catch (Exception unused) {
            traceTag();
            return encoded;
        }
        VelocityTracker.obtain();
        ViewConfiguration.getPressedStateDuration();
        traceTag();
        traceTag();
        traceNoop("'", "'");
        // Escapes are resolved in order: \' becomes a quote, the two characters \n become a
        // newline, and \r is removed. For example a\'b\r\nc ends as a'b, a newline, then c.
        String replace = encoded.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        traceTag();
        traceNoop("\\n", "\\n");
        traceTag();
        System.currentTimeMillis();
        String replace2 = replace.replace("\\n", "\n");
        Thread.currentThread();
        traceTag();
        traceNoop("\\r", "\\r");
        traceTag();
        traceNoop("", "");
        String replace3 = replace2.replace("\\r", "");
        Thread.yield();
        traceTag();
        return replace3;
    }

    public static void traceNoop(String str, String str2) {
    }

    public static String traceTag() {
        return "cyrzsznn319p7_u5b021ko4269_d_jqf6251z9qgi_zt9etvv";
    }

    // Permission application
    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissionsCallback callback) {
        // The message is a decoded prefix, the host of the currently loaded URL and a decoded
        // suffix. The origin in str is not shown in the message; it is only handed to the confirm
        // listener. new URL throws on a null or unparsable URL, and the catch then skips the
        // dialog silently.
        String decodeWebText = TextCodec.decodeBase64Text(decodeWebText("x5xlxIXDuseUxINaTU84eEk5aXc3ekVnK2U5a2Vlcm1TQml3N3pFZzhlY3g1VEVrUT09w7rHlMSDx5THlMSF"));
        try {
            MessageDialog messageDialog = new MessageDialog(pageHolder.context);
            messageDialog.title = pageHolder.context.getString(R.string.au);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(decodeWebText);
            stringBuilder.append(new URL(pageHolder.webView.getUrl()).getHost());
            stringBuilder.append(TextCodec.decodeBase64Text(decodeWebText("x5bDvMSHw7rHlMSDdzd4aHhKRml3N3pFZ3lEb3I3Zm1zWUxtZ3Fqbm1vVGt2WTNudmE3a3Y2SG1nYTlpdzd6RWcyYkhtTVNUw7rHlMSDw7zHlMSH")));
            messageDialog.message = stringBuilder.toString();
            String confirmText = TextCodec.decodeBase64Text(decodeWebText("x5RkxInDuseUxIN3N3JEdWNTVFlzTzh4SVBsa0l6bWhJOWl3N3pFZzhlWVk4U1bDuseUxIPun4jHlMSJ"));
            GeolocationClickListener confirmListener = new GeolocationClickListener(this, callback, str);
            messageDialog.confirmText = confirmText;
            messageDialog.confirmListener = confirmListener;
            String cancelText = TextCodec.decodeBase64Text(decodeWebText("w7zun4jEi8O6x5TEg1pXUEVnV0xEdk1TRDVvdVM1N3VkWXNPOHhJTm13N3JFZ3c9PcO6x5TEg+6fiGbEiw=="));
            // Cancel uses PermissionClickListener with code 0, while confirm gets the geolocation
            // callback and origin.
            PermissionClickListener cancelListener = new PermissionClickListener(0, this);
            messageDialog.cancelText = cancelText;
            messageDialog.cancelListener = cancelListener;
            messageDialog.show();
        } catch (Exception unused) {
        }
        // The superclass handler runs on every path, including after a failed dialog.
        super.onGeolocationPermissionsShowPrompt(str, callback);
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // With fullscreen video disabled, onShowCustomView never attaches a view, so there is
        // nothing to undo; with no attached view the call also does nothing.
        if (!AppConfig.disableFullscreenVideo) {
            if (pageHolder.customView == null) {
                return;
            }
            Context context = pageHolder.context;
            ((Activity) context).setRequestedOrientation(!AppConfig.orientation.equals(decodeWebText("Y8O5xI3DuseUxINmYWxzZcO6x5TEg8ecY8SN")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            pageHolder.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(pageHolder.customView);
            // customView is cleared before the callback runs, so a repeated hide returns early;
            // customViewCallback is kept until the next show replaces it.
            pageHolder.customView = null;
            pageHolder.customViewCallback.onCustomViewHidden();
            pageHolder.webView.setVisibility(View.VISIBLE);

            // Fullscreen returns to the configured setting rather than simply being turned off.
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
            }

        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Returning true tells the WebView the alert is handled here, so the script waits until a
        // listener resolves result. If building the dialog fails, result.cancel() resolves it at
        // once.
        try {
            Context context = pageHolder.context;
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.title = context.getString(R.string.au);
            messageDialog.message = message;
            String string = context.getString(R.string.ak);
            // Codes 1 and 0 choose confirm and cancel behaviour in JsResultClickListener;
            // onJsConfirm uses 3 and 2 for the same roles.
            JsResultClickListener confirmListener = new JsResultClickListener(result, 1);
            messageDialog.confirmText = string;
            messageDialog.confirmListener = confirmListener;
            string = context.getString(R.string.ai);
            JsResultClickListener cancelListener = new JsResultClickListener(result, 0);
            messageDialog.cancelText = string;
            messageDialog.cancelListener = cancelListener;
            messageDialog.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        // There is no try block here, so an exception while building the dialog propagates to the
        // WebView.
        MessageDialog messageDialog = new MessageDialog(pageHolder.context);
        messageDialog.title = pageHolder.context.getString(R.string.av);
        messageDialog.message = message;
        String string = pageHolder.context.getString(R.string.ak);
        JsResultClickListener confirmListener = new JsResultClickListener(result, 3);
        messageDialog.confirmText = string;
        messageDialog.confirmListener = confirmListener;
        string = pageHolder.context.getString(R.string.ai);
        JsResultClickListener cancelListener = new JsResultClickListener(result, 2);
        messageDialog.cancelText = string;
        messageDialog.cancelListener = cancelListener;
        messageDialog.show();
        return true;
    }

    /**
     * The request goes to TaskRunner with code 11 on the UI thread; nothing is granted or denied
     * in this method.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) pageHolder.context).runOnUiThread(new TaskRunner(this, 11, request));
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgressProgress) {
        // Thresholds use the 0–100 scale. At 40 the bar hides, and if pendingProgress is already
        // at least 95 it animates to 100 over 100 ms. The WebView appears at 60. Example: progress
        // 45 with pendingProgress 97 animates 97 to 100 and hides the bar, while the WebView stays
        // hidden.
        if (pageHolder.pendingProgress >= 95 && newProgressProgress >= 40) {
            pageHolder.animateProgress(pageHolder.pendingProgress, 100, 100);
        }
        if (newProgressProgress >= 40 && pageHolder.progressBar.getVisibility() == View.VISIBLE) {
            pageHolder.progressBar.setVisibility(View.GONE);
        }
        if (newProgressProgress >= 60 && pageHolder.webView.getVisibility() != View.VISIBLE) {
            pageHolder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgressProgress);
    }

    // Get web icon
    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    // Get web title
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        pageHolder.getClass();
        // The title, not the URL, goes into the host's address text; with no host the title is
        // dropped.
        BrowserActivity host = pageHolder.hostInterface;
        if (host != null) {
            host.setAddressText(title);
        }
    }

    // Get the touch icon url of the page
    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String touchIconPath, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, touchIconPath, precomposed);
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

        // The event is posted and both AppStartup flags are set on every call, even when the view
        // is then declined.
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getInstance().post(event);
        AppStartup.enabled = true;
        AppStartup.ready = true;
        Context context = pageHolder.context;
        if (context instanceof BrowserActivity && !AppConfig.disableFullscreenVideo) {
            ((BrowserActivity) context).setFullscreen(true);
        }
        // Declining calls onCustomViewHidden at once, and the WebView stays visible.
        if (AppConfig.disableFullscreenVideo) {
            callback.onCustomViewHidden();
        } else {
            pageHolder.webView.setVisibility(View.GONE);
            // Only one custom view is kept; a second is declined, and the early return skips the
            // popup step.
            if (pageHolder.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // A View can have only one parent, and addView throws if it has one, so it is detached
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pageHolder.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(pageHolder.customView, layoutParams);
            pageHolder.customViewCallback = callback;
        }
        if (AppConfig.popupOnFullscreen) {
            // This cast is unconditional, so popupOnFullscreen requires a BrowserActivity context.
            // The popup drops below view dm and PopupHider is started with it.
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popup = activity.popupWindow;
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupHider(popup).start();
        }

        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the chooser is handled, so the activity must later
        // invoke the parked callback with the result.
        Context context = pageHolder.context;
        ((BrowserActivity) context).uploadCallbackLegacy = filePathCallback;
        ((BrowserActivity) context).showMenuDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        // Older entry point: same flow, but the callback goes into uploadCallback rather than
        // uploadCallbackLegacy.
        Context context = pageHolder.context;
        ((BrowserActivity) context).uploadCallback = uploadMsg;
        ((BrowserActivity) context).showMenuDialog();
    }
}
