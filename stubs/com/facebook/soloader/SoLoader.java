/*
 * Stand-in for SoLoader, the native library loader (there is no fusion-jni library here): it
 * records each request and loads nothing.
 */
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoLoader {

    private static final String TAG = "SoLoader";

    private static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void init(Context context, boolean nativeExopackage) {
        requests.add("init");
        Log.i(TAG, "init: nothing to load");
    }

    public static boolean loadLibrary(String shortName) {
        requests.add(shortName);
        Log.i(TAG, "loadLibrary " + shortName + ": not loaded");
        return false;
    }
}
