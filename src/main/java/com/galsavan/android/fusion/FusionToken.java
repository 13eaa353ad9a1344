/*
 * Holds a player's login result as seven immutable strings; success depends only on token being
 * non-empty, so the no-argument constructor, which sets every field to "", builds a failed token.
 */
package com.galsavan.android.fusion;

import android.text.TextUtils;

/**
 * The player's login token. A token built with no arguments is a failed one.
 */
public class FusionToken {

    private final String userId;
    private final String uKey;
    private final String session;
    private final String accessToken;
    private final String token;
    private final String loginType;
    private final String extra;

    public FusionToken() {
        this("", "", "", "", "", "", "");
    }

    public FusionToken(String userId, String uKey, String session, String accessToken, String token,
                       String loginType, String extra) {
        this.userId = userId;
        this.uKey = uKey;
        this.session = session;
        this.accessToken = accessToken;
        this.token = token;
        this.loginType = loginType;
        this.extra = extra;
    }

    public String getUKey() {
        return uKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * A null or "" token counts as failure even when other fields such as userId are set.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Leaves the secrets out, so a token can be logged.
     */
    @Override
    public String toString() {
        // session, accessToken, token and extra are never printed; success appears as a boolean
        // instead.
        return "FusionToken{userId=" + userId + ", uKey=" + uKey + ", loginType=" + loginType
                + ", success=" + isSuccess() + "}";
    }
}
