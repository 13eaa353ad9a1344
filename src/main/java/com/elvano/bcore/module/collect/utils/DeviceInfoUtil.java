package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device information the collect module reports, and the fingerprint id the server gives back
 * (kept where the network probe reads the device id).
 */
public class DeviceInfoUtil
{
    private static final String SP_NAME = "elvano_device_id_sp_name";
    private static final String KEY_FINGERPRINT = "shumei_id";

    /**
     * The kept fingerprint id, "" when there is none.
     */
    public static String getFingerprintId(Context context)
    {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_FINGERPRINT, "");
    }

    public static void setFingerprintId(Context context, String id)
    {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_FINGERPRINT, id).apply();
    }

    public static JSONObject getDeviceInfo(Context context) throws JSONException
    {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("package_name", context.getPackageName());
        info.put("device_id", getFingerprintId(context));
        return info;
    }
}
