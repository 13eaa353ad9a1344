package com.dalretra.adunify.reward;

/**
 * The result of loading a rewarded ad.
 */
public interface IRewardAdListener {

    void onAdLoaded();

    void onAdFailed(int errorCode, String msg);
}
