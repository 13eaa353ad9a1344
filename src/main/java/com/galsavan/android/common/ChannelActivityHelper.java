package com.galsavan.android.common;

import android.app.Activity;

import com.galsavan.android.fusion.lifecycle.ActivityCallbackBridge;

/**
 * Keeps the activity bridge. An activity counts as injected for a hook when it already hands that
 * hook to the bridge itself; no activity here does, so every hook goes through FusionSDK.
 */
public class ChannelActivityHelper {

    private static final ChannelActivityHelper instance = new ChannelActivityHelper();

    private ActivityCallbackBridge bridge;

    public static ChannelActivityHelper get() {
        return instance;
    }

    public void setActivityDelegateBridge(ActivityCallbackBridge bridge) {
        this.bridge = bridge;
    }

    public boolean isInjected(Activity activity, long hook) {
        return false;
    }
}
