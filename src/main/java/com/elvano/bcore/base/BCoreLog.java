/*
 * Writes to Android's log at debug, error or verbose level, always with the same tag.
 */
package com.elvano.bcore.base;

import android.util.Log;

/**
 * The bcore modules' log, under one tag.
 */
public class BCoreLog
{
    private static final String TAG = "BCore";

    public static void d(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void v(String msg)
    {
        Log.v(TAG, msg);
    }
}
