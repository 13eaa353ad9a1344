package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Calls into YSDK, a channel SDK, by reflection. It is not on the class path here, so isYSDK() is
 * false and nothing else is called.
 */
public class YSDKHelper {

    private static final String TAG = "YSDKHelper";
    private static final String YSDK_API = "com.tencent.ysdk.api.YSDKApi";

    private YSDKHelper() {
    }

    public static boolean isYSDK() {
        try {
            Class.forName(YSDK_API);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True for a second instance started on top of the running game.
     */
    public static boolean isDifferentActivity(Activity activity) {
        return !activity.isTaskRoot();
    }

    public static void callYSDKApiHandleIntent(Intent intent) {
        call("handleIntent", Intent.class, intent);
    }

    public static void callYSDKApiOnCreate(Activity activity) {
        call("onCreate", Activity.class, activity);
    }

    private static void call(String method, Class<?> type, Object arg) {
        try {
            Class.forName(YSDK_API).getMethod(method, type).invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "# >>> [F] YSDKApi." + method + " failed: " + e);
        }
    }
}
