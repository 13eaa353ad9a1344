package com.galsavan.android.fusion.open.helper;

import com.elvano.android.framework.json.JSONObject;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * SDK渠道接入开发辅助: InitResponse
 */
public class InitResponseHelper {

    private InitResponseHelper() {
    }

    /**
     * The init result with the game zone as its extension, e.g. {"success":true,"zone_id":"1","zone_desc":"cn"}.
     * The channel shows its own exit dialog, so sdkExit is true.
     */
    public static InitResponse ZoneInitResponseFactory(boolean successful) {
        JSONObject extension = new JSONObject();
        extension.put("success", successful);
        extension.put("zone_id", FusionSDK.getInstance().getZoneId());
        extension.put("zone_desc", FusionSDK.getInstance().getZoneDesc());
        return new InitResponse(true, extension.toString());
    }
}
