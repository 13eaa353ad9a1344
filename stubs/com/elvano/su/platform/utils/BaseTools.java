/*
 * Stand-in for the MelleRel framework's server-call callbacks (the real SDK is not available here).
 */
package com.elvano.su.platform.utils;

public class BaseTools {

    public interface IOrderIdSuccessCallBack {
        void onSuccess(String requestId, String orderId);
    }

    public interface IOtherJsonCallBack {
        void onCallBack(int state, String result);
    }
}
