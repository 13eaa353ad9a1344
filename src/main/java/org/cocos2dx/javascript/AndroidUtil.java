/*
 * Static helpers that read device identifiers, telephony values and the network type. Each method
 * except getOAID goes through the given context.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnevia.probe.NetworkUtils;
import com.galsavan.android.utils.LazyDevice;

/**
 * Device values the game asks for through SDKBridge.
 */
public class AndroidUtil {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAID(Context context) {
        // The context is not used. The value comes from LazyDevice, which returns an empty string.
        return LazyDevice.getInstance().getOAID();
    }

    /**
     * Null when the app may not read the phone state.
     */
    public static String getIMSI(Context context) {
        try {
            // getSubscriberId throws SecurityException when the app lacks the phone-state
            // permission, and catching it turns that into null for the caller.
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOperator(Context context) {
        // The operator name needs no permission, so no SecurityException handling is added here.
        return telephony(context).getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
