/*
 * A LinearLayout with only the constructor that takes attributes, so it is built by layout
 * inflation.
 */
package app.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// The base of WidgetView: a plain container
public class BaseWidget extends LinearLayout {

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
