/*
 * Stand-in for the MelleRel framework's log (the real SDK is not available here).
 */
package com.mellerel.framework.util;

import android.util.Log;

public class MelleRelLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
