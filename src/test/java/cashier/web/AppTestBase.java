/*
 * Base for the Robolectric tests: before every test it clears AppConfig's loaded flag and prefs
 * and calls prepare again. It gives subclasses start and startX5, which build a fully set-up
 * BrowserActivity and then drain the main looper.
 */
package cashier.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browser2.BrowserActivity;
import app.config.AppConfig;

// Starts the app as its manifest does, with the shipped settings reloaded for each test
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void loadShippedSettings() {
        // Both fields are cleared before prepare, so each test starts from a fresh load instead of
        // from whatever state the previous test left.
        AppConfig.loaded = false;
        AppConfig.prefs = null;
        AppConfig.prepare(org.robolectric.RuntimeEnvironment.getApplication());
    }

    BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    BrowserActivity startX5() {
        // The engine has to be chosen before setup builds the activity; tests that change other
        // AppConfig fields also set them before calling start.
        AppConfig.engine = "x5";
        return start();
    }

    static void idle() {
        // Runs every task already posted to the main looper, so callbacks posted during setup or a
        // click have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
