package com.galsavan.android.base.multidex;

import android.os.Build;

public class MultiDexHelper {

    private MultiDexHelper() {
    }

    /**
     * Multidex must be installed only before Android 5.0; from then on ART loads every dex file.
     */
    public static boolean isMultiDexEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
