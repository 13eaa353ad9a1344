/*
 * Stand-in for the MelleRel SDK's layout helpers (the real SDK is not available here).
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.content.Context;

public class LayoutUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
