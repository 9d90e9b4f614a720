// Stand-in for appcompat's internal menu item, merged by the decompiler into ActionClickListener kind 1.
package menuitem;

import android.content.Context;

import androidx.appcompat.view.menu.ActionMenuItem;

public final class MenuItemData extends ActionMenuItem {

    public MenuItemData(Context context, CharSequence title) {
        super(context, 0, 0, 0, 0, title);
    }
}
