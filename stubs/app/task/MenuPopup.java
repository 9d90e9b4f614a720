// Stand-in for appcompat's internal menu popup, merged by the decompiler into ActionClickListener kind 1.
package app.task;

import android.view.View;
import android.view.Window;

public final class MenuPopup {

    public View view;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean callbackEnabled;
}
