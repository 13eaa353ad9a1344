/*
 * Tells whether the calling thread is running the main looper, Android's UI thread.
 */
package com.galsavan.android.common;

import android.os.Looper;

public class MainThreadChecker {

    private MainThreadChecker() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
