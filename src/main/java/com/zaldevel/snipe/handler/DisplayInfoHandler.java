/*
 * Measures the display through UiHelper with FusionSDK's context and answers with one JSON object,
 * ignoring the page's data.
 */
package com.zaldevel.snipe.handler;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elvano.zhiwu.util.UiHelper;
import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONObject;

/**
 * Answers the display's size, density and orientation, as UiHelper measures them
 */
public class DisplayInfoHandler extends BaseBridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        Context context = FusionSDK.getInstance().getContext();
        // The metrics are read outside the try, so an exception here is not turned into an empty
        // answer.
        DisplayMetrics metrics = UiHelper.getDisplayMetrics(context);
        String info = "";
        try {
            JSONObject msgResp = new JSONObject();
            // Width and height are in pixels. density is the scale factor against 160 dpi, so
            // densityDpi 320 goes with density 2.0.
            msgResp.put("width", metrics.widthPixels);
            msgResp.put("height", metrics.heightPixels);
            msgResp.put("density", metrics.density);
            msgResp.put("densityDpi", metrics.densityDpi);
            msgResp.put("landscape", UiHelper.isLandscape(context));
            // Any failure while building leaves info as an empty string.
            info = msgResp.toString();
        }
        catch (Exception e) {}

        callback.respond(info);
    }
}
