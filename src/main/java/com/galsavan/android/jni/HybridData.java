package com.galsavan.android.jni;

/**
 * Handle of an object's native peer. There is no fusion-jni library here, so the handle holds no
 * peer: the Java side does the work.
 */
public class HybridData {
}
