/*
 * Holds the app's settings in public static fields that other classes read directly. prepare fills
 * them once from an asset file of properties, and saveToFile writes a decoded Base64 payload to
 * disk.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, loaded once from assets/settings.properties; a key that is absent keeps its default.
 */
public final class AppConfig {

    /**
     * Set last in prepare. Once it is true, further calls from AppStartup and BrowserActivity
     * return at once, so the file is read once per process.
     */
    public static boolean loaded;
    public static SharedPreferences prefs;

    public static String startUrl = "https://example.com/";
    // "x5" runs the page in Tencent's X5 engine (WebViewSetup), anything else in the system WebView (BrowserPage)
    public static String engine = "system";
    // keeps BrowserPage's and WebViewSetup's own kind-1 clients instead of the main activity's kind-0 client
    public static boolean plainBrowser;
    public static boolean longPress = true;
    public static boolean imageMenuEnabled = true;
    /**
     * Empty means no theme colour, and BrowserActivity then skips theming.
     */
    public static String themeColor = "";
    public static boolean fullscreen;
    public static boolean retryLocked;
    public static String userAgent = "";
    public static String customJavascript = "";
    public static boolean defaultScriptDisabled;
    public static boolean extraScriptEnabled;
    public static String internalUrlPatterns = "";
    public static boolean disableFullscreenVideo;
    public static boolean popupOnFullscreen = true;
    public static String orientation = "";

    public static void prepare(Context context) {
        if (loaded) {
            return;
        }
        Properties p = new Properties();
        // try-with-resources closes the asset stream even if reading fails. Keys loaded before a
        // failure partway through stay in p and are applied below.
        try (InputStream in = context.getAssets().open("settings.properties")) {
            p.load(in);
        } catch (IOException e) {
            // no settings file: the defaults stand
        }
        // Each field's current value serves as its default, so the initializers above are what an
        // absent key falls back to.
        startUrl = p.getProperty("startUrl", startUrl);
        engine = p.getProperty("engine", engine);
        // Booleans parse case-insensitively, and any text but "true" gives false. For example,
        // longPress=yes turns that setting off even though its default is true.
        plainBrowser = Boolean.parseBoolean(p.getProperty("plainBrowser", "" + plainBrowser));
        longPress = Boolean.parseBoolean(p.getProperty("longPress", "" + longPress));
        imageMenuEnabled = Boolean.parseBoolean(p.getProperty("imageMenuEnabled", "" + imageMenuEnabled));
        themeColor = p.getProperty("themeColor", themeColor);
        fullscreen = Boolean.parseBoolean(p.getProperty("fullscreen", "" + fullscreen));
        retryLocked = Boolean.parseBoolean(p.getProperty("retryLocked", "" + retryLocked));
        userAgent = p.getProperty("userAgent", userAgent);
        customJavascript = p.getProperty("customJavascript", customJavascript);
        defaultScriptDisabled = Boolean.parseBoolean(p.getProperty("defaultScriptDisabled", "" + defaultScriptDisabled));
        extraScriptEnabled = Boolean.parseBoolean(p.getProperty("extraScriptEnabled", "" + extraScriptEnabled));
        internalUrlPatterns = p.getProperty("internalUrlPatterns", internalUrlPatterns);
        disableFullscreenVideo = Boolean.parseBoolean(p.getProperty("disableFullscreenVideo", "" + disableFullscreenVideo));
        popupOnFullscreen = Boolean.parseBoolean(p.getProperty("popupOnFullscreen", "" + popupOnFullscreen));
        orientation = p.getProperty("orientation", orientation);
        // Set only after every key has been applied.
        loaded = true;
    }

    // Writes the Base64 payload of a data: URL to the file at path
    public static void saveToFile(String base64, String path) throws IOException {
        // base64 must be the payload alone, without the "data:...;base64," prefix. Bad input makes
        // decode throw IllegalArgumentException before any file is opened. A valid payload
        // overwrites an existing file at path.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
