/*
 * Stand-in for SoLoader, the native library loader (there is no fusion-jni library here): it
 * records each request and loads nothing.
 */
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {

    private static final String TAG = "SoLoader";

    public static void init(Context context, boolean nativeExopackage) {
        Log.i(TAG, "init: nothing to load");
    }

    public static boolean loadLibrary(String shortName) {
        Log.i(TAG, "loadLibrary " + shortName + ": not loaded");
        return false;
    }
}
