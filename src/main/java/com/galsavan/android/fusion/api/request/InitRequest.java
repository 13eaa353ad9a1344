/*
 * Serialized by FusionApi as the init body; every id here is a String, unlike AuthorizeRequest's
 * ints. zoneId and zoneDesc stay out of the JSON unless set to non-null values, since Gson skips
 * null fields by default.
 */
package com.galsavan.android.fusion.api.request;

import com.galsavan.android.fusion.api.FusionApi;

/**
 * Asks the fusion server for the game's configuration (sdk/init).
 */
public class InitRequest extends FusionApi.Request {

    private final String appId;
    private final String appKey;
    private final String subChannelId;
    private final String sdkVersion;
    private final String accessSdkVersion;
    private String zoneId;
    private String zoneDesc;

    public InitRequest(String appId, String appKey, String subChannelId, String sdkVersion, String accessSdkVersion) {
        this.appId = appId;
        this.appKey = appKey;
        this.subChannelId = subChannelId;
        this.sdkVersion = sdkVersion;
        this.accessSdkVersion = accessSdkVersion;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneDesc(String zoneDesc) {
        this.zoneDesc = zoneDesc;
    }

    @Override
    protected String url() {
        return FusionApi.getApi("sdk/init");
    }
}
