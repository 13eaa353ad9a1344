/*
 * Forwards each activity event to the channel's IActivityBridgeConnector, calling the pre hook and
 * then the post hook. The connector is fetched from the PluginFactory singleton on every event and
 * is never cached, so a connector set up later is still used. The helper hooks() holds the shared
 * null check. Results and saved state let a pre hook that returns true stop the post hook. Back
 * presses are split into onPreBackPressed, which returns the connector's answer, and
 * onBackPressed, which runs only the post hook.
 */
package com.galsavan.android.fusion.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.fusion.plugin.PluginFactory;

/**
 * Hands FusionSDK's activity events to the pre and post hooks of the channel's connector (named in
 * the plugin configuration). Without a connector the events go nowhere.
 */
public class ActivityCallbackBridge {

    /**
     * Holds the calls for one event, so that the lookup and null check in hooks() are written
     * once.
     */
    private interface Hooks {
        void call(IActivityBridgeConnector connector);
    }

    /**
     * Looks the connector up afresh each time. With a null connector the lambda is never run, so
     * neither the pre nor the post hook is called.
     */
    private void hooks(Hooks hooks) {
        IActivityBridgeConnector connector = PluginFactory.getInstance().getConnector();
        if (connector != null) {
            hooks.call(connector);
        }
    }

    public void attachBaseContext(Activity activity, Context base) {
        // The pre hook always runs before the post hook, and both get the same arguments.
        hooks(c -> {
            c.preAttachBaseContext(activity, base);
            c.postAttachBaseContext(activity, base);
        });
    }

    /**
     * A pre hook that returns true has handled the result, and the post hook is skipped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        hooks(c -> {
            // For example, a pre hook that returns false for request code 100 lets
            // onPostActivityResult run for 100 as well.
            if (!c.onPreActivityResult(activity, requestCode, resultCode, data)) {
                c.onPostActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * The connector's answer; false without a connector.
     */
    public boolean onPreBackPressed(Activity activity) {
        // Does not use hooks(), because the boolean answer has to reach the caller. The && stops
        // before the call when the connector is null.
        IActivityBridgeConnector connector = PluginFactory.getInstance().getConnector();
        return connector != null && connector.onPreBackPressed(activity);
    }

    public void onBackPressed(Activity activity) {
        // Only the post hook runs here. The pre hook for back presses runs through
        // onPreBackPressed.
        hooks(c -> c.onPostBackPressed(activity));
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        hooks(c -> {
            c.onPreConfigurationChanged(activity, newConfig);
            c.onPostConfigurationChanged(activity, newConfig);
        });
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        hooks(c -> {
            c.onPreCreate(activity, savedInstanceState);
            c.onPostCreate(activity, savedInstanceState);
        });
    }

    public void onDestroy(Activity activity) {
        hooks(c -> {
            c.onPreDestroy(activity);
            c.onPostDestroy(activity);
        });
    }

    public void onNewIntent(Activity activity, Intent intent) {
        hooks(c -> {
            c.onPreNewIntent(activity, intent);
            c.onPostNewIntent(activity, intent);
        });
    }

    public void onPause(Activity activity) {
        hooks(c -> {
            c.onPrePause(activity);
            c.onPostPause(activity);
        });
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        hooks(c -> {
            c.onPreRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            c.onPostRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        });
    }

    public void onRestart(Activity activity) {
        hooks(c -> {
            c.onPreRestart(activity);
            c.onPostRestart(activity);
        });
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        hooks(c -> {
            c.onPreRestoreInstanceState(activity, savedInstanceState);
            c.onPostRestoreInstanceState(activity, savedInstanceState);
        });
    }

    public void onResume(Activity activity) {
        hooks(c -> {
            c.onPreResume(activity);
            c.onPostResume(activity);
        });
    }

    /**
     * A pre hook that returns true has saved the state, and the post hook is skipped.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        hooks(c -> {
            // A false answer passes the same outState Bundle on to the post hook.
            if (!c.onPreSaveInstanceState(activity, outState)) {
                c.onPostSaveInstanceState(activity, outState);
            }
        });
    }

    public void onStart(Activity activity) {
        hooks(c -> {
            c.onPreStart(activity);
            c.onPostStart(activity);
        });
    }

    public void onStop(Activity activity) {
        hooks(c -> {
            c.onPreStop(activity);
            c.onPostStop(activity);
        });
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        hooks(c -> {
            c.onPreWindowFocusChanged(activity, hasFocus);
            c.onPostWindowFocusChanged(activity, hasFocus);
        });
    }
}
