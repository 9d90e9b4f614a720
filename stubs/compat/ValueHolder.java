// Stand-in for a library's activity-lifecycle holder, merged by the decompiler into TaskRunner cases 1 and 2.
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ValueHolder implements Application.ActivityLifecycleCallbacks {

    public Object value;

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
