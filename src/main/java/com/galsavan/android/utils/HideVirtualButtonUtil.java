package com.galsavan.android.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the navigation and status bars (immersive sticky: a swipe shows them for a while).
 */
public class HideVirtualButtonUtil {

    private HideVirtualButtonUtil() {
    }

    public static void hide(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
