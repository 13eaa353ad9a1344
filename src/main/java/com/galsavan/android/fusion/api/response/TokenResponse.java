/*
 * Read-only holder for the token answer's values. Its private fields have no setters, so only code
 * outside the class, such as the JSON reading the class comment names, can fill them.
 */
package com.galsavan.android.fusion.api.response;

/**
 * The fusion server's token answer (user/gettoken), read from JSON in snake_case.
 */
public class TokenResponse {

    private String userId;
    private String uKey;
    private String session;
    private String accessToken;
    private String token;
    private String loginType;
    private String extra;

    public String getUserId() {
        return userId;
    }

    /**
     * The getter for the uKey field. Each getter returns null while its field is unset.
     */
    public String getUKey() {
        return uKey;
    }

    public String getSession() {
        return session;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getExtra() {
        return extra;
    }
}
