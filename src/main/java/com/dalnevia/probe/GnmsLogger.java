/*
 * Static logging front over android.util.Log: debug output is gated by debugEnabled, while info,
 * warn and error are gated by logEnabled, and both flags start off, so nothing is written until a
 * caller sets these public fields. Each entry is tagged "gnms: " plus the caller's mark, and a
 * null message is replaced by a placeholder.
 */
package com.dalnevia.probe;

import android.util.Log;

/**
 * @desc 日志控制
 **/
public class GnmsLogger {
    private static String tag = "gnms";
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;

    public static void debug(String mark, String msg) {
        if (!debugEnabled) {
            return;
        }
        if (null == msg) {
            // Substituted because the android.util.Log methods do not accept a null message.
            msg = "msg is empty";
        }
        Log.d(tag + ": " + mark, msg);

    }

    public static void info(String mark, String msg) {
        if (!logEnabled) {
            return;
        }
        if (null == msg) {
            msg = "msg is empty";
        }
        Log.i(tag + ": " + mark, msg);


    }

    public static void error(String mark, String msg) {
        if (!logEnabled) {
            return;
        }
        if (null == msg) {
            msg = "msg is empty";
        }
        Log.e(tag + ": " + mark, msg);
    }

    public static void warn(String mark, String msg) {
        if (!logEnabled) {
            return;
        }
        if (null == msg) {
            msg = "msg is empty";
        }
        Log.w(tag + ": " + mark, msg);

    }

}
