/*
 * Stand-in for the MelleRel channel SDK's Application (the real SDK is not available here): it
 * hands the hosted bcore modules attachBaseContext (with their config) and appOnCreate, and the
 * channel plugin applicationOnCreate.
 */
package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

public class MelleRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MelleRel.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MelleRel.applicationOnCreate(this);
    }
}
