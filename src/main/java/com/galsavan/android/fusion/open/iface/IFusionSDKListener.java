/*
 * Each response method gets a FusionCode code along with a result string or object.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * The game's listener for FusionSDK's results (codes in FusionCode).
 */
public interface IFusionSDKListener {

    void onInitResponse(int code, InitResponse response);

    void onLoginResponse(int code, String result);

    void onLogoutResponse(int code, String result);

    /**
     * Takes no code, so a switch carries no success or failure value.
     */
    void onSwitchAccount();

    void onAuthResponse(FusionToken response);

    void onPayResponse(int code, String result);

    void onExitResponse(int code, String result);
}
