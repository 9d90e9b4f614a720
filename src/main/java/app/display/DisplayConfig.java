/*
 * Passes a saved file to the UI thread, where a TaskRunner of case 12 shows the saved dialog. The
 * context must be an Activity, or the cast throws.
 */
package app.display;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import app.task.TaskRunner;

public final class DisplayConfig {

    // Shows the "saved" dialog of the file (TaskRunner case 12) on the UI thread
    public static void onFileSaved(Context context, File file) {
        ((Activity) context).runOnUiThread(new TaskRunner(context, file, 12));
    }
}
