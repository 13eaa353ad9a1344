/*
 * Stand-in for the ad service that AdUnifyManager loads by the class name in the app's meta-data
 * (the real ad SDK is not available here). It serves the app id the meta-data gives; a unit loads
 * a moment after it is asked for, and only a loaded unit shows, once, sending the events in the
 * order a rewarded ad does. It records the activity events it is given, for a caller to read.
 */
package com.dalretra.adunify.local;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalretra.adunify.IAdManager;
import com.dalretra.adunify.IParametersProvider;
import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalAdManager implements IAdManager {

    private static final String TAG = "LocalAdManager";
    private static final List<String> events = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> loaded = new HashSet<>();
    private String appId = "";

    public LocalAdManager(Application application) {
    }

    /**
     * The activity events given so far, as "onResume AppActivity".
     */
    public static List<String> getEvents() {
        return events;
    }

    private void record(String event, Activity activity) {
        Log.i(TAG, event + " " + activity.getClass().getSimpleName());
        events.add(event + " " + activity.getClass().getSimpleName());
    }

    @Override
    public void init(IParametersProvider iParametersProvider) {
        appId = iParametersProvider.getString("ad_app_id", "");
        Log.i(TAG, "init app " + appId);
    }

    @Override
    public void loadRewardAd(Activity activity, final String unitId, final IRewardAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailed(1, "no ad app id");
                    return;
                }
                loaded.add(unitId);
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public void showRewardAd(Activity activity, final String unitId, final IRewardAdStatusListener listener) {
        if (!loaded.remove(unitId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(2, "ad not loaded: " + unitId);
                }
            });
            return;
        }
        // Watched to the end: shown, played, rewarded, closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdCompleted();
                listener.onAdReward();
                listener.onAdClosed();
            }
        });
    }

    @Override
    public void showRewardAd(Activity activity, String unitId, IRewardAdStatusListener listener,
                             String orderId, String gameId, String ext) {
        showRewardAd(activity, unitId, listener);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        record("onBackPressed", activity);
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        record("onCreate", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause", activity);
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume", activity);
    }
}
