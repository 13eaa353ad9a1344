/*
 * Stand-in for the MelleRel channel SDK's Application (the real SDK is not available here).
 */
package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

public class MelleRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
