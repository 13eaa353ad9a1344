package com.galsavan.android.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

/**
 * Takes the Application steps of any process other than the app's main one, so the SDK starts
 * only once, in the main process. A handled step returns true and the caller skips the SDK.
 */
public class ApplicationInterceptor {

    private static final String TAG = "ApplicationInterceptor";

    private static final ApplicationInterceptor instance = new ApplicationInterceptor();

    public static ApplicationInterceptor getInstance() {
        return instance;
    }

    public boolean handleAttachBaseContext(Application application, Context base) {
        return isOtherProcess(base);
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return isOtherProcess(application);
    }

    public boolean handleOnCreate(Application application) {
        return isOtherProcess(application);
    }

    public boolean handleOnTerminate(Application application) {
        return isOtherProcess(application);
    }

    private boolean isOtherProcess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        String process = Application.getProcessName();
        boolean other = process != null && !process.equals(context.getPackageName());
        if (other) {
            Log.i(TAG, "# >>> [F] skip process " + process);
        }
        return other;
    }
}
