/*
 * Receives the game's calls and the activity events in one place. User calls go to the
 * FusionUserPlugin, pay calls go to the FusionPayPlugin, and activity events go to the game's
 * IActivityCallback when one is set. onFusionReady must run before the plugins are used, since it
 * is what initializes them. The activityTracking flag chooses who reports starts and stops to the
 * ActivityTracker singleton: when it is false, this class reports them itself before calling the
 * game's callback.
 */
package com.galsavan.android.fusion.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.plugin.FusionPayPlugin;
import com.galsavan.android.fusion.plugin.FusionUserPlugin;
import com.sydevo.android.utils.ActivityTracker;

/**
 * Hands the game's calls to the user and pay plugins, which it initializes once fusion is ready,
 * and the activity events to the game's IActivityCallback. Without automatic activity tracking it
 * also tells ActivityTracker of the activity starts and stops.
 */
public class ActivityLifecycleDispatcher {

    /**
     * Created with the dispatcher. login, logout, openUserCenter and the other user calls go to
     * it, and it gets initialized in onFusionReady.
     */
    private final FusionUserPlugin userPlugin = new FusionUserPlugin();
    /**
     * Created with the dispatcher. It takes only pay and consumeItem.
     */
    private final FusionPayPlugin payPlugin = new FusionPayPlugin();
    /**
     * Null until setCallback is called. While it is null, each activity event is dropped after any
     * tracker report.
     */
    private IActivityCallback callback;
    /**
     * False by default, so unless setActivityTracking(true) is called, onStart and onStop report
     * to ActivityTracker here.
     */
    private boolean activityTracking;

    public void setCallback(IActivityCallback callback) {
        this.callback = callback;
    }

    public void setActivityTracking(boolean tracking) {
        this.activityTracking = tracking;
    }

    public void onFusionReady(Activity activity) {
        // The user plugin is initialized before the pay plugin.
        userPlugin.initUserPlugin();
        payPlugin.initPayPlugin();
    }

    public void login(Activity activity) {
        userPlugin.login();
    }

    public void logout(Activity activity) {
        userPlugin.logout();
    }

    public void switchLogin(Activity activity) {
        userPlugin.switchLogin();
    }

    public void exit(Activity activity) {
        userPlugin.exit();
    }

    public void submitExtraData(Activity activity, ExtraParameters params) {
        userPlugin.submitExtraData(params);
    }

    public void pay(Activity activity, PaymentParameters params) {
        payPlugin.pay(activity, params);
    }

    public void consumeItem(String itemId) {
        payPlugin.consumeItem(itemId);
    }

    public void openUserCenter(Activity activity) {
        userPlugin.openUserCenter(activity);
    }

    public void openCustomerService(Activity activity) {
        userPlugin.openCustomerService(activity);
    }

    public void openForum(Activity activity) {
        userPlugin.openForum();
    }

    public void openVPlayer(Activity activity) {
        userPlugin.openVPlayer();
    }

    /**
     * Only the user plugin is asked whether it supports the feature. The pay plugin is not asked.
     */
    public boolean hasAny(Activity activity, String feature) {
        return userPlugin.supportsMethod(feature);
    }

    public void callAny(Activity activity, String key, HashMapParcelable params) {
        // A null plugin user turns callAny into a no-op, with no error.
        IPluginUser user = userPlugin.getPluginUser();
        if (user != null) {
            user.any(activity, key, params);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (callback != null) {
            callback.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        // The tracker hears of the start before the game's callback does. This happens even when
        // no callback is set.
        if (!activityTracking) {
            ActivityTracker.get().onActivityStarted(activity);
        }
        if (callback != null) {
            callback.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (callback != null) {
            callback.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (callback != null) {
            callback.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (callback != null) {
            callback.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        // The stop is reported to the tracker first, the same way onStart reports a start.
        if (!activityTracking) {
            ActivityTracker.get().onActivityStopped(activity);
        }
        if (callback != null) {
            callback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (callback != null) {
            callback.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (callback != null) {
            callback.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (callback != null) {
            callback.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed(Activity activity) {
        if (callback != null) {
            callback.onBackPressed(activity);
        }
    }
}
