/*
 * Stand-in for the vivo union SDK's account callback (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String result, String openId, String token);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
