/*
 * Stand-in for the MelleRel framework's platform values (the real SDK is not available here): the
 * config asset's "platform_config" (osdk_conf_id, opid, opgameid, cps_id, notify_url).
 */
package com.mellerel.framework.data;

import org.json.JSONObject;

public class PlatformConfig {

    private static final PlatformConfig instance = new PlatformConfig();

    private JSONObject values = new JSONObject();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public void setConfig(JSONObject values) {
        this.values = values;
    }

    public String getData(String key, String defaultValue) {
        return values.optString(key, defaultValue);
    }
}
