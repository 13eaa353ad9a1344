/*
 * Converts pixel values from a design canvas to device pixels by scaling with screen size over a
 * fixed canvas of 1600x750 in landscape or 750x1600 in portrait. Screen width, height and
 * orientation are cached in static fields on first use and never refreshed. getLayoutW and
 * getLayoutH give a panel size in device pixels, and getHPX2 scales against that panel height
 * instead of the canvas.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.content.res.Configuration;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;

public class PXUtils {

    /**
     * Zero means not yet read; the same holds for both cached layout sizes.
     */
    private static int orientation;

    private static int mLayoutWidth;
    private static int mLayoutHeight;

    public static int getWPX(Context context, int px) {
        if (context == null)
            return 0;
        if (mLayoutWidth == 0) {
            mLayoutWidth = LayoutUtils.getScreenWidth(context);
        }

        // Multiplying before dividing keeps integer precision. For example, a 2400-wide landscape
        // screen with px=1150 gives 2400*1150/1600 = 1725.
        return mLayoutWidth * px / getCanvasWidth(context);
    }

    public static int getHPX(Context context, int px) {
        if (context == null)
            return 0;

        // Example: a 1080-high landscape screen with px=500 gives 1080*500/750 = 720.
        if (mLayoutHeight == 0) {
            mLayoutHeight = LayoutUtils.getScreenHeight(context);
        }

        return mLayoutHeight * px / getCanvasHeight(context);
    }

    public static int getHPX2(Context context, int px) {

        if (context == null)
            return 0;

        if (mLayoutHeight == 0) {
            mLayoutHeight = LayoutUtils.getScreenHeight(context);
        }
        // The result is relative to the scaled layout height, not the canvas. On a 2400-high
        // portrait screen, getLayoutH = 2400*700/1600 = 1050, so px=350 gives 800.
        return mLayoutHeight * px / getLayoutH(context);
    }

    public static int getLayoutH(Context context) {
        return getHPX(context, getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? 500 : 700);
    }

    /**
     * Example: a 1080-wide portrait screen gives 1080*680/750 = 979 after integer truncation.
     */
    public static int getLayoutW(Context context) {
        return getWPX(context, getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? 1150 : 680);
    }

    /**
     * A null context or a failed read returns landscape without caching. The first successful read
     * returns landscape for any value other than portrait, but caches the raw value, which later
     * calls return as is.
     */
    public static int getOrientation(Context context) {
        if (context == null)
            return Configuration.ORIENTATION_LANDSCAPE;

        if (PXUtils.orientation == 0) {
            try {
                PXUtils.orientation = context.getResources().getConfiguration().orientation;
            } catch (Exception e) {
                return Configuration.ORIENTATION_LANDSCAPE;
            }

            if (PXUtils.orientation == Configuration.ORIENTATION_LANDSCAPE)
                return Configuration.ORIENTATION_LANDSCAPE;
            else if (PXUtils.orientation == Configuration.ORIENTATION_PORTRAIT)
                return Configuration.ORIENTATION_PORTRAIT;
            else return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return PXUtils.orientation;
        }
    }

    /**
     * The canvas dimensions swap with orientation, so portrait divides heights by 1600 and widths
     * by 750.
     */
    private static int getCanvasHeight(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? 1600 : 750;
    }

    private static int getCanvasWidth(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? 750 : 1600;
    }
}
