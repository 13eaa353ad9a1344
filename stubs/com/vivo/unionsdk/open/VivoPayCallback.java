/*
 * Stand-in for the vivo union SDK's pay callback (the real SDK is not available here).
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    /**
     * code 0 paid, -1 cancelled, any other a failure.
     */
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
