/*
 * Holds one process-wide Application reference, set through init and returned by getApp, which
 * throws NullPointerException until init has received a non-null value.
 */
package com.sydevo.android.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;

public class AppUtils {
    @SuppressLint("StaticFieldLeak")
    private static Application app = null;
    private static final String tag = "a";

    /**
     * Throwing here stops instantiation even through reflection.
     */
    @KeepIt
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @KeepIt
    public static Application getApp() {
        Application application = app;
        if (application != null) {
            return application;
        }
        if (application == null) {
            throw new NullPointerException("reflect failed.");
        }
        return application;
    }

    @KeepIt
    public static void init(Application context) {
        if (context == null) {
            Log.e(tag, "app is null.");
        } else if (app == null) {
            app = context;
        } else if (!app.equals(context)) {
            app = context;
        }
    }
}
