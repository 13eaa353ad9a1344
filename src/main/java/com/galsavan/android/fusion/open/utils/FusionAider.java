/*
 * Gives static access to FusionSDK's debug flag, read from the singleton on each call.
 */
package com.galsavan.android.fusion.open.utils;

import com.galsavan.android.fusion.FusionSDK;

public class FusionAider {

    private FusionAider() {
    }

    public static boolean isDebugMode() {
        return FusionSDK.getInstance().isDebugMode();
    }
}
