/*
 * Holds the values of one start report and names its endpoint. The six values are final and set
 * once by the constructor. url() builds the address by handing the path "stat/start" to
 * FusionApi.getApi.
 */
package com.galsavan.android.fusion.api.request;

import com.galsavan.android.fusion.api.FusionApi;

/**
 * Start report (stat/start); type 0 when the device is ready, 1 when its ids are.
 */
public class StartStatRequest extends FusionApi.Request {

    private final String appId;
    private final String appKey;
    private final String subChannelId;
    private final int type;
    private final String sdkVersion;
    private final String accessSdkVersion;

    /**
     * Stores each argument as given, with no checks, so null strings and any int type are kept as
     * they are.
     */
    public StartStatRequest(String appId, String appKey, String subChannelId, int type, String sdkVersion,
                            String accessSdkVersion) {
        this.appId = appId;
        this.appKey = appKey;
        this.subChannelId = subChannelId;
        this.type = type;
        this.sdkVersion = sdkVersion;
        this.accessSdkVersion = accessSdkVersion;
    }

    @Override
    protected String url() {
        return FusionApi.getApi("stat/start");
    }
}
