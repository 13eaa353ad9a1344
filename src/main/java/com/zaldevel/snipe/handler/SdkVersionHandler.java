/*
 * Answers with FusionSDK's static version name and code as one JSON object, ignoring the page's
 * data.
 */
package com.zaldevel.snipe.handler;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONObject;

/**
 * Answers the fusion SDK's version name and code
 */
public class SdkVersionHandler extends BaseBridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        String info = "";
        // If building the object fails, the page gets an empty string in place of the version
        // JSON.
        try {
            JSONObject msgResp = new JSONObject();
            msgResp.put("versionName", FusionSDK.versionName());
            msgResp.put("versionCode", FusionSDK.versionCode());
            info = msgResp.toString();
        }
        catch (Exception e) {}

        callback.respond(info);
    }
}
