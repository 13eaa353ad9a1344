/*
 * Receives the host Activity's lifecycle callbacks as pairs of pre and post hooks and forwards
 * most post hooks to MelleRel.lifecycle with the same arguments. Pre hooks do nothing or return a
 * constant. onPostCreate initializes ElvaNoSDK with the Activity and a
 * PlatformSDK.ParameterProvider, whose getters read fusion SDK parameters through PluginFactory. A
 * HybridData handle ties each instance to a native peer, which native code either passes in or
 * initHybrid creates.
 */
package com.galsavan.android.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.fusion.platform.ElvaNoSDK;
import com.galsavan.android.jni.HybridData;
import com.galsavan.android.universal.platform.PlatformSDK;
import com.mellerel.openapi.MelleRel;

/**
 * 原生和 C++ 共用连接器
 */
@KeepIt
public class ActivityBridgeConnector implements IActivityBridgeConnector {

    private static final String TAG = ActivityBridgeConnector.class.getSimpleName();

    /**
     * Native peer handle, fixed at construction. It is either supplied by the caller or created by
     * initHybrid.
     */
    @KeepIt
    private final HybridData mHybridData;

    /**
     * Implemented in native code. The no-argument constructor calls it to create a fresh peer for
     * a connector built from Java.
     */
    @KeepIt
    private static native HybridData initHybrid();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Used when a HybridData already exists, so no new native peer is created.
     */
    @KeepIt
    public ActivityBridgeConnector(HybridData hybridData) {
        this.mHybridData = hybridData;
    }

    /**
     * Creates its own native peer through initHybrid. This throws UnsatisfiedLinkError if the
     * native library that implements it has not been loaded.
     */
    @KeepIt
    public ActivityBridgeConnector() {
        this.mHybridData = initHybrid();
    }

    @Override
    public void preAttachBaseContext(Context activity, Context context) {

    }

    @Override
    public void postAttachBaseContext(Context activity, Context context) {

    }

    @Override
    public boolean onPreActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Activity results are forwarded to MelleRel only from the post hook. The pre hook above
     * always returns false.
     */
    @Override
    public void onPostActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onActivityResult");
        MelleRel.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPreBackPressed(Context activity) {
        // Returns true for every back press without looking at the context. The other
        // value-returning pre hooks return false.
        return true;
    }

    @Override
    public void onPostBackPressed(Context activity) {

    }

    @Override
    public void onPreConfigurationChanged(Context activity, Configuration newConfig) {

    }

    @Override
    public void onPostConfigurationChanged(Context activity, Configuration newConfig) {
        // newConfig is passed through unchanged, and the pre hook does nothing.
        MelleRel.lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Context activityContext, Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onCreate");
        // The cast assumes activityContext is an Activity, and any other Context throws
        // ClassCastException. ElvaNoSDK receives a ParameterProvider that reads native parameters,
        // so it is initialized here and not in the pre hook.
        ElvaNoSDK.getInstance().initialize((Activity) activityContext, new PlatformSDK.ParameterProvider());
    }

    @Override
    public void onPreCreate(Context activityContext, Bundle savedInstanceState) {

    }

    /**
     * MelleRel is told about destroy only after the host's own onDestroy handling.
     */
    @Override
    public void onPostDestroy(Context activityContext) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onDestroy");
        MelleRel.lifecycle.onDestroy();
    }

    @Override
    public void onPreDestroy(Context activityContext) {

    }

    @Override
    public boolean onPreKeyDown(Context activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onPostKeyDown(Context activity, int keyCode, KeyEvent event) {
        // Neither key hook reads keyCode or event, so both report false for every key.
        return false;
    }

    @Override
    public void onPreNewIntent(Context activity, Intent intent) {

    }

    @Override
    public void onPostNewIntent(Context activity, Intent intent) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onNewIntent");
        // The intent is forwarded exactly as received.
        MelleRel.lifecycle.onNewIntent(intent);
    }

    @Override
    public void onPrePause(Context activity) {

    }

    @Override
    public void onPostPause(Context activity) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onPause");
        // Pause, stop, start, restart and resume each map one-to-one onto the MelleRel call of the
        // same name.
        MelleRel.lifecycle.onPause();
    }

    @Override
    public void onPreRequestPermissionsResult(Context activityContext, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPostRequestPermissionsResult(Context activityContext, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onRequestPermissionsResult requestCode:" + requestCode);
        // requestCode, permissions and grantResults go to MelleRel unchanged. Nothing checks their
        // lengths or grant state here.
        MelleRel.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPreRestart(Context activity) {

    }

    @Override
    public void onPostRestart(Context activity) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onRestart");
        MelleRel.lifecycle.onRestart();
    }

    @Override
    public void onPreRestoreInstanceState(Context activity, Bundle savedInstanceState) {

    }

    /**
     * Restored state is not forwarded, while saved state is passed on in onPostSaveInstanceState.
     */
    @Override
    public void onPostRestoreInstanceState(Context activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPreResume(Context activity) {

    }

    @Override
    public void onPostResume(Context activity) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onResume");
        // Each logging post hook writes its line before forwarding, so the line appears even if
        // the MelleRel call throws.
        MelleRel.lifecycle.onResume();
    }

    @Override
    public boolean onPreSaveInstanceState(Context context, Bundle outState) {
        // Returns false for every save and leaves outState untouched.
        return false;
    }

    /**
     * outState is handed to MelleRel unchanged and without logging.
     */
    @Override
    public void onPostSaveInstanceState(Context context, Bundle outState) {
        MelleRel.lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public void onPreStart(Context activity) {

    }

    @Override
    public void onPostStart(Context activity) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onStart");
        MelleRel.lifecycle.onStart();
    }

    @Override
    public void onPreStop(Context activity) {

    }

    @Override
    public void onPostStop(Context activity) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onStop");
        MelleRel.lifecycle.onStop();
    }

    @Override
    public void onPreWindowFocusChanged(Context activity, boolean hasFocus) {

    }

    /**
     * Focus changes are logged only and are not passed on to MelleRel.
     */
    @Override
    public void onPostWindowFocusChanged(Context activity, boolean hasFocus) {
        Log.i(TAG, "# >>> [P] ActivityBridge call onWindowFocusChanged");
    }
}
