package com.galsavan.android.fusion.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * The SDK's own share of the Application steps. The channel takes its share in its Application
 * (MelleRelApplication), so here each step is only logged.
 */
public class ApplicationLifecycleDispatcher {

    private static final String TAG = "ApplicationDispatcher";

    public void attachBaseContext(Application application, Context base) {
        Log.i(TAG, "# >>> [F] attachBaseContext " + application.getClass().getName());
    }

    public void onCreate(Application application) {
        Log.i(TAG, "# >>> [F] onCreate");
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "# >>> [F] onConfigurationChanged " + newConfig);
    }

    public void onLowMemory(Application application) {
        Log.i(TAG, "# >>> [F] onLowMemory");
    }

    public void onTrimMemory(Application application, int level) {
        Log.i(TAG, "# >>> [F] onTrimMemory " + level);
    }

    public void onTerminate(Application application) {
        Log.i(TAG, "# >>> [F] onTerminate");
    }
}
