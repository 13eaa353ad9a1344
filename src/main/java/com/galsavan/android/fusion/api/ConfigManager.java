package com.galsavan.android.fusion.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fusion server's address: the base URL of its API, and the domains it may also be reached
 * at. apply() keeps them in the app's preferences.
 */
public class ConfigManager {

    private SharedPreferences preferences;
    private String fusionUrl = "";
    private String domains;

    public void init(Context context) {
        preferences = context.getSharedPreferences("fusion_config", Context.MODE_PRIVATE);
    }

    public void setFusionUrl(String url) {
        fusionUrl = url;
    }

    /**
     * The fusion URL ending in "/", so an API path can follow it.
     */
    public String getBaseUrl() {
        return fusionUrl.endsWith("/") ? fusionUrl : fusionUrl + "/";
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public void apply() {
        preferences.edit().putString("fusion_url", fusionUrl).putString("fusion_domains", domains).apply();
    }
}
