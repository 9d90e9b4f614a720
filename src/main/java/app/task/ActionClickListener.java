/*
 * Handles clicks for several actions, chosen by the kind value fixed at construction. Kind 0 runs
 * a MenuCallback. Kind 1 forwards a prebuilt MenuItemData to a popup's window callback. Kind 2
 * builds and starts a RequestConfig from a string target, then swaps which of the activity's two
 * buttons is enabled. Any other kind copies an EditText's text to the clipboard and shows a short
 * toast. The target and owner fields hold different types for each kind, so whoever builds the
 * listener must pair them the way onClick casts them. decodeText turns encoded constants into the
 * request path, a service name and message texts.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser.main.StringDecoder;
import config.AppState;
import config.ConfigStore;
import config.RequestConfig;
import app.browser.DownloadProgressHandler;
import menu.MenuCallback;
import menuitem.MenuItemData;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector: the MenuPopup constructor fixes it to 1, the Activity/EditText constructor
     * to 3, and the third constructor takes it from the caller.
     */
    public final int kind;
    public final Object target;
    /**
     * For kind 2 the owner must be a BrowserActivity and the target a String; for kind 0 the
     * target must be a MenuCallback.
     */
    public final Object owner;

    public ActionClickListener(MenuPopup popup) {
        this.kind = 1;
        this.owner = popup;
        // The menu item is built once, from the popup view's context and the popup title, so every
        // click passes the same instance to the window callback.
        this.target = new MenuItemData(popup.view.getContext(), popup.title);
    }

    public ActionClickListener(Activity activity, EditText editText) {
        // No case in onClick matches 3, so this pairing always takes the default clipboard branch.
        this.kind = 3;
        this.target = activity;
        this.owner = editText;
    }

    public ActionClickListener(KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.owner = callback;
        this.target = obj;
    }

    public static String DUMMY() {
        return "y56ay1a20qxkkqmwq4rer6h4u1";
    }

    public static void doNothing(String str, String str2) {
        // No operation
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decodeText(String str) {
        String replace;
        try {
            Parcel.obtain();
            String str2 = new String(Base64.decode(str, 0));
            DUMMY();
            // If the decoded text has no separator, splitResult has one element; reading index 1
            // then throws, and the input string is returned unchanged.
            String[] splitResult = str2.split("b\u00FC\u0101");
            TimeUnit.values();
            replace = splitResult[1];
        } catch (Exception unused) {
            DUMMY();
            return str;
        }
        Looper.getMainLooper();
        DUMMY();
        doNothing("\\'", "\\'");
        DUMMY();
        doNothing("'", "'");
        // Unescaping runs in a fixed order: escaped quotes first, then escaped newlines become
        // real newlines, and last, escaped carriage returns are removed.
        String replace2 = replace.replace("\\'", "'");
        System.currentTimeMillis();
        DUMMY();
        doNothing("\\n", "\\n");
        DUMMY();
        Locale.getDefault();
        String replace3 = replace2.replace("\\n", "\n");
        System.currentTimeMillis();
        DUMMY();
        doNothing("\\r", "\\r");
        DUMMY();
        doNothing("", "");
        String replace4 = replace3.replace("\\r", "");
        Parcel.obtain();
        DUMMY();
        return replace4;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MenuCallback) this.target).perform();
                return;
            case 1:
                MenuPopup menuPopup = (MenuPopup) this.owner;
                Window.Callback callback = menuPopup.windowCallback;
                // The item is delivered only when a window callback is set and the popup has
                // callbacks enabled; otherwise the click does nothing.
                if (callback != null && menuPopup.callbackEnabled) {
                    callback.onMenuItemSelected(0, (MenuItemData) this.target);
                }
                return;
            case 2:
                Object appState = AppState.shared;
                AppState appState2 = ConfigStore.instance;
                String str = (String) this.target;
                appState2.getClass();
                // The clicked listener's string target becomes the request's address, while its
                // path comes from a decoded constant.
                RequestConfig requestConfig = new RequestConfig(str);
                requestConfig.path = StringDecoder.decodeBase64Text(decodeText("ZGXEg2LDvMSBeDVwaXhJMWl3N3pFZ3k5elpHTmhjbVF2VUdsamRIVnlaWE5pdzd6RWcyRm14STg9YsO8xIHDvMeWxIM="));
                requestConfig.forceReload = true;
                requestConfig.tag = null;
                // Interval 300 and core delay 400 are set before start, together with forced
                // reload, no tag and this listener's progress handler.
                requestConfig.interval = 300;
                requestConfig.core.options.delay = 400;
                requestConfig.listener = new DownloadProgressHandler(this);
                // A request already marked as started makes the click throw IllegalStateException
                // with a decoded message, before start runs or the buttons change.
                if (requestConfig.started) {
                    String decodeBase64Text = StringDecoder.decodeBase64Text(decodeText("w7nHnMSFYsO8xIFac082eEk5aXc3ekVnMGxtSUhsdmRTQnpkR0Z5ZENCMGFHVWdkR0Z6YXlCdFlXNTFZV3hzZVN3Z2FYUWdiV1ZoYm5NZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQnpieUI1YjNVZ2JYVnpkQ0J1YjNRZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WaFpIa29LU0J2Y2lCSmJsRjFaWFZsVkdGemF5TmxibkYxWlhWbEtDa2dZbVZtYjNKbElIbHZkU0J6ZEdGeWRDZ3BJSFJvYVhNZ2JXVjBhRzlrTGlCR2IzSWdaR1YwWVdsc09pQkpaaUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhkb1lYUWdhWE1nYW5WemRDQmhiaUJwYzI5c1lYUmxaQ0IwWVhOckxDQjViM1VnYW5WemRDQnVaV1ZrSUhSdklHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnZEc4Z2MzUmhjblFnZEdocGN5QjBZWE5yTENCMGFHRjBYQ2R6SUdGc2JDNGdTVzRnYjNSb1pYSWdkMjl5WkhNc0lFbG1JSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnZVc5MUlHMTFjM1FnYm05MElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbFlXUjVLQ2tnYldWMGFHOWtJRzl5SUVsdVVYVmxkV1ZVWVhOckkyVnVjWFZsZFdVb0tTQnRaWFJvYjJRZ1ltVm1iM0psSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa3NJRWxtSUhsdmRTQmtieUIwYUdGMElHRnVaQ0JwWmlCMGFHVnlaU0JwY3lCMGFHVWdjMkZ0WlNCc2FYTjBaVzVsY2lCdlltcGxZM1FnZEc4Z2MzUmhjblFnWVNCeGRXVjFaU0JwYmlCaGJtOTBhR1Z5SUhSb2NtVmhaQ3dnZEdocGN5QjBZWE5ySUcxaGVTQmlaU0JoYzNObGJXSnNaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQnBiaUIwYUdGMElHTmhjMlVzSUhkb1pXNGdlVzkxSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2diV0Z1ZFdGc2JIa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJJRzl5SUhSb2FYTWdkR0Z6YXlCcGN5QnpkR0Z5ZEdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnZEdobGNtVWdhWE1nWVc0Z1pYaGpaWEIwYVc5dUlHSjFjbWxsWkNCcGJpQjBhR1Z5WlN3Z1ltVmpZWFZ6WlNCMGFHbHpJSFJoYzJzZ2IySnFaV04wSUdseklITjBZWEowWldRZ2RIZHZJSFJwYldWeklIZHBkR2h2ZFhRZ1pHVmpiR0Z5WlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbGRYTmxLQ2tnT2lBeExpQjViM1VnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQnRZVzUxWVd4c2VUc2dJREl1SUhSb1pTQnhkV1YxWlNCemRHRnlkQ0IwYUdseklIUmhjMnNnWVhWMGIyMWhkR2xqWVd4c2VTNWl3N3pFZzJYRHZNU1Jiw7zEgcO5w7rEhQ=="));
                    throw new IllegalStateException(decodeBase64Text);
                }
                requestConfig.start();
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                // After the request starts, the first button is disabled and the second enabled,
                // which blocks a repeat start from this button.
                browserActivity.firstButton.setEnabled(false);
                browserActivity.secondButton.setEnabled(true);
                return;
            default:
                Activity activity = (Activity) this.target;
                // The decoded constant is used as a system-service name, and the result is cast to
                // ClipboardManager.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(StringDecoder.decodeBase64Text(decodeText("ZcO8xIdiw7zEgXc3bG14SkZpdzd6RWcyTnNhWEJpYjJGeVpHTER2TVNEdzd6RHZNU1Riw7zEgcO6YsSH")));
                EditText editText = (EditText) this.owner;
                // The EditText's current text serves as both the clip label and its content.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                // The toast text is decoded on every click and shown for the short duration.
                Toast.makeText(activity,
                        StringDecoder.decodeBase64Text(decodeText("w7xixIliw7zEgVlXYkVrMkxEdk1TRDVweTY1Wm1vNTZDQjViZXk1N3VQNW91MzZMU2Q1WWl3NVltcTVZaUg1cDIvWXNPOHhJUER2TzZmaU1TVmLDvMSBw7rHlsSJ")),
                        Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
