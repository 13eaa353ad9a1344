/*
 * Stand-in for the MelleRel framework's string helpers (the real SDK is not available here).
 */
package com.mellerel.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /**
     * The Base64 (UTF-8) form in which server call parameters travel.
     */
    public static String toBase64fromString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
