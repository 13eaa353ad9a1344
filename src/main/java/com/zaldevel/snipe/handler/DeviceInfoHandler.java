/*
 * Answers every call with one JSON object of Build values, whatever data the page sends.
 */
package com.zaldevel.snipe.handler;

import android.os.Build;

import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONObject;

/**
 * Answers the device's maker, model and system version
 */
public class DeviceInfoHandler extends BaseBridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        String info = "";
        // If building the object fails, the page gets an empty string rather than partial JSON.
        try {
            JSONObject msgResp = new JSONObject();
            msgResp.put("brand", Build.BRAND);
            msgResp.put("manufacturer", Build.MANUFACTURER);
            msgResp.put("model", Build.MODEL);
            msgResp.put("osVersion", Build.VERSION.RELEASE);
            msgResp.put("sdkInt", Build.VERSION.SDK_INT);
            info = msgResp.toString();
        }
        catch (Exception e) {}

        // The callback from the bridge is not null; it drops the answer itself when the page asked
        // for none.
        callback.respond(info);
    }
}
