/*
 * Parses decimal text into an int or a long after trimming surrounding whitespace; null, empty,
 * unparsable or out-of-range text yields the caller's fallback.
 */
package com.galsavan.android.common;

import android.text.TextUtils;

/**
 * Text to number, with the caller's fallback for empty or unparsable text.
 */
public class Numeric {

    private Numeric() {
    }

    public static int convertToNumber(String text, int fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            // Because of trim, " 42 " parses as 42, while "4.2", "abc" or "2147483648" throw and
            // return the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long convertToNumber(String text, long fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
