/*
 * Exposes the fixed SDK version, code 1020 and name "1.0.20", through two static getters; the
 * class cannot be instantiated.
 */
package com.galsavan.android.fusion;

public class FusionVersion {

    private static final int VERSION_CODE = 1020;
    private static final String VERSION_NAME = "1.0.20";

    private FusionVersion() {
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
