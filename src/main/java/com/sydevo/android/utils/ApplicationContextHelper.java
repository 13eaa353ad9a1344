package com.sydevo.android.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application and its context for code that is handed neither.
 */
public class ApplicationContextHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context applicationContext;
    private static Application application;

    private ApplicationContextHelper() {
    }

    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }

    public static void initApplication(Application app) {
        application = app;
    }
}
