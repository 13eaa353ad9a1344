/*
 * Answers with the app, channel and zone identifiers and the debug flag that FusionSDK holds, as
 * one JSON object.
 */
package com.zaldevel.snipe.handler;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONObject;

/**
 * Answers the fusion parameters the game's pages use (no key, no server address)
 */
public class FusionParametersHandler extends BaseBridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        FusionSDK sdk = FusionSDK.getInstance();
        String info = "";
        try {
            // A getter that returns null leaves its key out, because JSONObject.put with a null
            // value removes the name.
            JSONObject msgResp = new JSONObject();
            msgResp.put("appId", sdk.getAppId());
            msgResp.put("channelId", sdk.getChannelId());
            msgResp.put("subChannelId", sdk.getSubChannelId());
            // The main channel has no getter here and is read by its parameter key instead.
            msgResp.put("mainChannel", sdk.getSDKParameter("fusion_main_channel"));
            msgResp.put("zoneId", sdk.getZoneId());
            msgResp.put("zoneDesc", sdk.getZoneDesc());
            msgResp.put("debugMode", sdk.isDebugMode());
            // A failure part way through leaves info as an empty string, not the fields added so
            // far.
            info = msgResp.toString();
        }
        catch (Exception e) {}

        callback.respond(info);
    }
}
