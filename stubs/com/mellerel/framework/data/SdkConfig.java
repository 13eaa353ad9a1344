/*
 * Stand-in for the MelleRel framework's plugin settings (the real SDK is not available here): the
 * config asset's "sdk_config", one map of string values per plugin class.
 */
package com.mellerel.framework.data;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    private final Map<String, Map<String, String>> maps = new HashMap<>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public void setConfig(JSONObject config) {
        for (Iterator<String> names = config.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject values = config.optJSONObject(name);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, values.optString(key));
            }
            maps.put(name, map);
        }
    }

    public Map<String, String> getMapByName(String name) {
        return maps.get(name);
    }
}
