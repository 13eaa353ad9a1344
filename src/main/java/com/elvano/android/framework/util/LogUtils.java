/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package com.elvano.android.framework.util;

import android.util.Log;

/**
 * The framework's log.
 */
public class LogUtils {

    private static final String TAG = "ElvaNo";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
