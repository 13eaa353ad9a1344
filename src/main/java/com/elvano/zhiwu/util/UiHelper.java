/*
 * Static helpers that read screen width, density and orientation from an Android Context. Width
 * and dp conversion both use getDisplayMetrics, which returns a fresh, unfilled DisplayMetrics
 * when the context or its window manager is null, so callers then get unfilled values instead of
 * an exception.
 */
package com.elvano.zhiwu.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class UiHelper {

    public final static String TAG = "UiHelper";


    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
        }

        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }


    /**
     * Scales by the density factor. For example, 16 dp at density 2.0 gives 32.0.
     */
    public static float dp2px(Context context, int dp) {
        return dp * getDisplayMetrics(context).density;
    }


    /**
     * A null context counts as landscape. Any other orientation, including undefined, returns
     * false.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return true;
        }

        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "landscape");
            return true;
        }

        Log.i(TAG, "portrait");
        return false;
    }
}
