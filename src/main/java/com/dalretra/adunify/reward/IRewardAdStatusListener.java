package com.dalretra.adunify.reward;

/**
 * The events of a rewarded ad being shown.
 */
public interface IRewardAdStatusListener {

    void onAdShow();

    void onAdClicked();

    void onAdCompleted();

    void onAdReward();

    void onAdClosed();

    void onAdError(int errorCode, String errorMessage);
}
