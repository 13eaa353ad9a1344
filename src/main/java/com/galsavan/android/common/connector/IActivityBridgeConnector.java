/*
 * Declares a channel's hooks in pre/post pairs, one pair per activity event from attaching the
 * base context through window focus changes; each gets the activity as a Context plus that event's
 * own arguments. Five hooks return a boolean: the pre hooks for activity result, back press, key
 * down and save instance state, and the post key-down hook.
 */
package com.galsavan.android.common.connector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The channel's hooks around each activity event: pre before, post after the SDK's own handling.
 * A pre hook that returns true has handled the event.
 */
public interface IActivityBridgeConnector {

    /**
     * context is the base context being attached to activity.
     */
    void preAttachBaseContext(Context activity, Context context);

    void postAttachBaseContext(Context activity, Context context);

    /**
     * requestCode, resultCode and data are the values passed to Activity.onActivityResult.
     */
    boolean onPreActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    void onPostActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    boolean onPreBackPressed(Context activity);

    void onPostBackPressed(Context activity);

    void onPreConfigurationChanged(Context activity, Configuration newConfig);

    void onPostConfigurationChanged(Context activity, Configuration newConfig);

    void onPreCreate(Context activityContext, Bundle savedInstanceState);

    void onPostCreate(Context activityContext, Bundle savedInstanceState);

    void onPreDestroy(Context activityContext);

    void onPostDestroy(Context activityContext);

    boolean onPreKeyDown(Context activity, int keyCode, KeyEvent event);

    boolean onPostKeyDown(Context activity, int keyCode, KeyEvent event);

    void onPreNewIntent(Context activity, Intent intent);

    void onPostNewIntent(Context activity, Intent intent);

    void onPrePause(Context activity);

    void onPostPause(Context activity);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult.
     */
    void onPreRequestPermissionsResult(Context activityContext, int requestCode, String[] permissions, int[] grantResults);

    void onPostRequestPermissionsResult(Context activityContext, int requestCode, String[] permissions, int[] grantResults);

    void onPreRestart(Context activity);

    void onPostRestart(Context activity);

    void onPreRestoreInstanceState(Context activity, Bundle savedInstanceState);

    void onPostRestoreInstanceState(Context activity, Bundle savedInstanceState);

    void onPreResume(Context activity);

    void onPostResume(Context activity);

    boolean onPreSaveInstanceState(Context context, Bundle outState);

    void onPostSaveInstanceState(Context context, Bundle outState);

    void onPreStart(Context activity);

    void onPostStart(Context activity);

    void onPreStop(Context activity);

    void onPostStop(Context activity);

    /**
     * hasFocus is the value Activity.onWindowFocusChanged received.
     */
    void onPreWindowFocusChanged(Context activity, boolean hasFocus);

    void onPostWindowFocusChanged(Context activity, boolean hasFocus);
}
