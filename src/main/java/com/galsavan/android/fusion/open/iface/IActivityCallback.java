/*
 * The game implements these methods to hear the activity events FusionSDK is given.
 * ActivityLifecycleDispatcher calls them only when a callback has been set.
 */
package com.galsavan.android.fusion.open.iface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's callback for the activity events FusionSDK is given, called after the SDK's handling.
 */
public interface IActivityCallback {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Receives the request code, result code and Intent exactly as the activity got them. The
     * Intent may be null.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);
}
