/*
 * Builds the browser screen and routes all navigation to one of two web views. onCreate loads the
 * settings, finds the views, and keeps the engine named by the settings as currentView while the
 * other view is hidden. It then wires listeners that call back into this activity's public fields
 * and methods. Every navigation method compares currentView with x5WebView to pick the engine, so
 * that choice must not change after onCreate. A file pick travels from showMenuDialog through
 * ButtonClickListener kind 5, the system picker and onActivityResult to deliverFile, which answers
 * the pending upload callback.
 */
package app.browser2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.BrowserViewClient;
import app.browser.BrowserWebViewClient;
import app.browser.DownloadStartListener;
import app.browser.OverlayClickListener;
import app.browser.SearchKeyListener;
import app.config.AppConfig;
import app.controls.ButtonClickListener;
import androidx.appcompat.widget.FocusChangeListener;
import app.theme.PixelTheme;
import app.webview.BrowserPage;
import app.webview.WebViewSetup;
import app.webview2.AppHelper;
import app.webview2.ImageLongPressHandler;
import app.webview2.LinkLongPressHandler;
import cashier.web.R;
import compat.PermissionHelper;
import ui.Callback;
import zk3l.y3h3.mz6r.touchweb.TouchTencentWebView;
import zk3l.y3h3.mz6r.touchweb.TouchWebView;

/**
 * The launcher activity: an address field, a progress bar and the web view of the engine that the settings choose.
 */
public class BrowserActivity extends Activity {

    public BrowserActivity activity;
    /**
     * Posts work to the main thread; it is created in onCreate and is null before then.
     */
    public Handler mainHandler;
    // message 0: update the back and forward buttons
    public Handler delayHandler;
    /**
     * Both views are always found in the layout, but only the one held by currentView is visible
     * and loads pages.
     */
    public TouchWebView systemWebView;
    public TouchTencentWebView x5WebView;
    public ViewGroup currentView;
    public EditText addressInput;
    public View offlineContainer;
    public View errorView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button backButton;
    public Button forwardButton;
    public PopupWindow popupWindow;
    /**
     * Pending upload callbacks. deliverFile answers each one at most once and then sets it back to
     * null.
     */
    public android.webkit.ValueCallback<Uri[]> fileCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadCallbackLegacy;
    public com.tencent.smtt.sdk.ValueCallback<Uri> uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The settings must be loaded before engine, plainBrowser, themeColor and fullscreen are
        // read below. prepare returns at once when AppStartup has already loaded them.
        AppConfig.prepare(this);
        // The screen width in pixels is stored once in a static field of AppHelper and is not
        // refreshed anywhere in this class.
        AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.a);
        mainHandler = new Handler(Looper.getMainLooper());
        // Every message on this handler, whatever its what value, refreshes the back and forward
        // buttons and counts as handled.
        delayHandler = new Handler(Looper.getMainLooper(), message -> {
            updateNavButtons();
            return true;
        });
        systemWebView = findViewById(R.id.de);
        x5WebView = findViewById(R.id.df);
        addressInput = findViewById(R.id.dc);
        offlineContainer = findViewById(R.id.dg);
        errorView = findViewById(R.id.di);
        firstButton = findViewById(R.id.dj);
        secondButton = findViewById(R.id.dk);
        thirdButton = findViewById(R.id.dl);
        backButton = findViewById(R.id.da);
        forwardButton = findViewById(R.id.db);
        // The progress bar is passed to the engine setup and is not kept in a field here.
        ProgressBar progressBar = findViewById(R.id.dd);
        TextView hint = new TextView(this);
        hint.setText(R.string.bg);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.DKGRAY);
        // The hint popup is built once here and reused; onCreate creates it but does not show it.
        popupWindow = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the exact text "x5" selects the X5 view. Any other value, including the default
        // "system", uses the system WebView. Both branches take the same steps, each with its own
        // engine's classes.
        if ("x5".equals(AppConfig.engine)) {
            currentView = x5WebView;
            systemWebView.setVisibility(View.GONE);
            // The setup object is built only for the work its constructor does; the instance is
            // not stored.
            new WebViewSetup(this, x5WebView, progressBar, this);
            // Setting the kind-0 client must come after the setup object is built, because it
            // replaces the client that the setup installed.
            if (!AppConfig.plainBrowser) {
                x5WebView.setWebViewClient(new BrowserWebViewClient(0, this));
            }
            x5WebView.setDownloadListener(new Callback(this));
            x5WebView.setOnLongClickListener(new ImageLongPressHandler(this, x5WebView));
            // the kind-0 client colours the bars from a pixel of this cache when no theme colour is set
            x5WebView.setDrawingCacheEnabled(true);
        } else {
            currentView = systemWebView;
            x5WebView.setVisibility(View.GONE);
            new BrowserPage(this, systemWebView, progressBar, this);
            if (!AppConfig.plainBrowser) {
                systemWebView.setWebViewClient(new BrowserViewClient(0, this));
            }
            systemWebView.setDownloadListener(new DownloadStartListener(this));
            systemWebView.setOnLongClickListener(new LinkLongPressHandler(this, systemWebView));
        }
        addressInput.setOnKeyListener(new SearchKeyListener(this));
        addressInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        findViewById(R.id.dh).setOnClickListener(new OverlayClickListener(this, false, 0));
        // Kinds follow ButtonClickListener: kind 1 only hides errorView, and kind 2 reloads the
        // page and hides errorView.
        thirdButton.setOnClickListener(new ButtonClickListener(this, 1));
        secondButton.setOnClickListener(new ButtonClickListener(this, 2));
        backButton.setOnClickListener(new ButtonClickListener(this, 3));
        forwardButton.setOnClickListener(new ButtonClickListener(this, 4));
        // An empty themeColor skips theming. Any other value must be a colour that
        // Color.parseColor accepts, such as "#FF3366", or parseColor throws
        // IllegalArgumentException and onCreate fails.
        if (!"".equals(AppConfig.themeColor)) {
            PixelTheme.applyThemeColor(this, Color.parseColor(AppConfig.themeColor));
        }
        setFullscreen(AppConfig.fullscreen);
        // Sets the buttons from the still-empty history, so both start disabled. Later refreshes
        // come from ButtonClickListener and delayHandler.
        updateNavButtons();
        loadStartUrl();
    }

    // The back and forward buttons are enabled as the page's history allows
    public void updateNavButtons() {
        // The same engine test as in loadUrl, so both flags query the view that is on screen.
        boolean x5 = currentView == x5WebView;
        backButton.setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    public static boolean isWebLink(BrowserActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    // Hands the URL to the app that takes it; false when none does
    public static boolean openExternalApp(Activity activity, String url) {
        try {
            // Any exception, such as ActivityNotFoundException when no app handles the scheme, is
            // turned into false.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Instance shortcut with the same result as openExternalApp.
     */
    public boolean openLink(Activity activity, String url) {
        return openExternalApp(activity, url);
    }

    // An intent: URL or another non-web link goes to the app that takes it; with none, nothing happens
    public static void openIntentUrl(BrowserActivity activity, String url) {
        try {
            // An "intent:" URI is parsed with its action, extras and component. A malformed one
            // makes parseUri throw URISyntaxException, which the catch treats like a missing app.
            // Any other URL, for example "tel:123", becomes a plain ACTION_VIEW intent.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app takes it
        }
    }

    public void setAddressText(String text) {
        addressInput.setText(text);
    }

    public void loadStartUrl() {
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // When offline, the web view is hidden, the offline view is shown and nothing loads. A
            // later call made while connected shows the web view and loads the start URL.
            currentView.setVisibility(View.GONE);
            offlineContainer.setVisibility(View.VISIBLE);
            return;
        }
        currentView.setVisibility(View.VISIBLE);
        loadUrl(AppConfig.startUrl);
    }

    public void loadUrl(String text) {
        String url = text.trim();
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        if (currentView == x5WebView) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    /**
     * Only FLAG_FULLSCREEN is added or cleared; the window's other flags stay as they are.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // A dialog to pick a file for the page or cancel
    public void showMenuDialog() {
        // The dialog cannot be cancelled, so the page's upload callback is always answered. The
        // positive button opens the picker and the negative button delivers null. The title and
        // the positive button use the same text.
        new AlertDialog.Builder(this)
                .setTitle(R.string.ba)
                .setPositiveButton(R.string.ba, new ButtonClickListener(this, 5))
                .setNegativeButton(R.string.ak, new ButtonClickListener(this, 6))
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches deliverFile whatever its requestCode. A cancelled pick or missing
        // data delivers null, which releases the page's chooser.
        deliverFile(resultCode == RESULT_OK && data != null ? data.getData() : null);
    }

    // Gives the picked file, or null, to whichever file callback the page set
    public void deliverFile(Uri uri) {
        // All three callbacks are checked, so whichever engine set one gets the answer. The two
        // array forms receive a one-element array, the single-Uri form receives the Uri itself,
        // and null stays null.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared after use so that the same callback is never given a second value.
            fileCallback = null;
        }
        if (uploadCallbackLegacy != null) {
            uploadCallbackLegacy.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadCallbackLegacy = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    public boolean checkStoragePermission() {
        // Write access is treated as granted from API 29 on. Below that, the result is compared
        // with 0, the value of PackageManager.PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT >= 29
                || PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
    }

    public boolean isLongPressEnabled() {
        return AppConfig.longPress;
    }
}
