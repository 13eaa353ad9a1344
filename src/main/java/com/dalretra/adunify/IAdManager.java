/*
 * Defines the contract an ad implementation must meet to be loaded by AdUnifyManager.
 * AdUnifyManager constructs it by class name with an Application and calls init with the parameter
 * provider. It then forwards reward-ad load and show requests and activity lifecycle events to it.
 */
package com.dalretra.adunify;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

public interface IAdManager {
    void init(IParametersProvider iParametersProvider);

    void loadRewardAd(Activity activity, String unitId, IRewardAdListener iRewardAdListener);

    boolean onBackPressed(Activity activity);

    void onCreate(Activity activity, Bundle bundle);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void showRewardAd(Activity activity, String unitId, IRewardAdStatusListener iRewardAdStatusListener);

    void showRewardAd(Activity activity, String unitId, IRewardAdStatusListener iRewardAdStatusListener, String orderId, String gameId, String ext);
}
