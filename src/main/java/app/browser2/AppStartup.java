/*
 * Registers the process-wide Application instance in a static field and loads the settings once,
 * before any activity runs.
 */
package app.browser2;

import android.app.Application;

import app.config.AppConfig;

public class AppStartup extends Application {

    public static AppStartup instance;
    public static boolean enabled;
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.prepare(this);
    }
}
