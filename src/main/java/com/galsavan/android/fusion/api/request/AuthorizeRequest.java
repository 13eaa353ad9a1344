/*
 * Carries login-exchange data whose url and headers come from the caller; both are transient, so
 * Gson leaves them out and only the six other fields form the JSON body.
 */
package com.galsavan.android.fusion.api.request;

import com.galsavan.android.fusion.api.FusionApi;

import java.util.Map;

/**
 * Trades the channel's login data for a fusion token (user/gettoken).
 */
public class AuthorizeRequest extends FusionApi.Request {

    private final int appId;
    private final String appKey;
    private final int subChannelId;
    private final String data;
    private final String sdkVersion;
    private final String accessSdkVersion;
    private final transient String url;
    /**
     * Passed to FusionApi.request, which sets each entry as an HTTP header; null sends none.
     */
    private final transient Map<String, String> headers;

    /**
     * @param headers extra HTTP headers, or null
     */
    public AuthorizeRequest(int appId, String appKey, int subChannelId, String data, String sdkVersion,
                            String accessSdkVersion, String url, Map<String, String> headers) {
        this.appId = appId;
        this.appKey = appKey;
        this.subChannelId = subChannelId;
        this.data = data;
        this.sdkVersion = sdkVersion;
        this.accessSdkVersion = accessSdkVersion;
        this.url = url;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected String url() {
        // Unlike the other requests, this address is not built with FusionApi.getApi, so the
        // shared base URL does not apply.
        return url;
    }
}
