/*
 * Counts the activities that are between onStart and onStop. A count moving from 0 to 1 marks the
 * foreground, and from 1 to 0 the background. beginTrackingIfPossible registers this single
 * instance once, and the two counting callbacks then update the shared counter.
 */
package com.sydevo.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the app's activities and logs when the app goes to the foreground or the background.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityTracker";

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Activities currently started; it stays at zero or above.
     */
    private int started;
    private boolean tracking;

    public static ActivityTracker get() {
        return instance;
    }

    /**
     * Registers for the application's activity events (once); false when that is not possible.
     */
    public synchronized boolean beginTrackingIfPossible(Application application) {
        // A null application leaves tracking false, so the call returns false and a later call may
        // still register.
        if (!tracking && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            tracking = true;
        }
        return tracking;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value. The first start (0 to 1) logs, and a second
        // activity (1 to 2) does not.
        if (started++ == 0) {
            Log.i(TAG, "# >>> app in foreground: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check on started skips a stop whose start came before registration, so the count
        // cannot go below zero.
        if (started > 0 && --started == 0) {
            Log.i(TAG, "# >>> app in background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
