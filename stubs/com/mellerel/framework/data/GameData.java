/*
 * Stand-in for the MelleRel framework's role data (the real SDK is not available here): the role
 * the game last reported, read from the keys of its report map.
 */
package com.mellerel.framework.data;

import java.util.Map;

public class GameData {

    private final Map<String, ?> values;

    public GameData(Map<String, ?> values) {
        this.values = values;
    }

    private String get(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public String getRoleId() {
        return get("role_id");
    }

    public String getRoleName() {
        return get("role_name");
    }

    public String getRoleLevel() {
        return get("level");
    }

    public String getServerId() {
        return get("server_id");
    }

    public String getServerName() {
        return get("server_name");
    }
}
