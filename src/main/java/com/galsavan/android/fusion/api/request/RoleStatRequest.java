/*
 * Built with only the two version strings; the other fields are filled through setters before
 * sending. Gson leaves null fields out of the body, while the numeric ones always appear.
 */
package com.galsavan.android.fusion.api.request;

import com.galsavan.android.fusion.api.FusionApi;

/**
 * Role report (stat/role) of the game's submitted role data.
 */
public class RoleStatRequest extends FusionApi.Request {

    private final String sdkVersion;
    private final String accessSdkVersion;
    private String appId;
    private String appKey;
    private String subChannelId;
    private String event;
    /**
     * An int, so an unset dataType is sent as 0.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The JSON key follows this field name, giving role_sociaty.
     */
    private String roleSociaty;
    /**
     * roleCreateTime and roleLevelUpTime default to 0 and are sent as 0 when unset; the code does
     * not fix their unit.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public RoleStatRequest(String sdkVersion, String accessSdkVersion) {
        this.sdkVersion = sdkVersion;
        this.accessSdkVersion = accessSdkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    protected String url() {
        // Resolved only when the request is sent or described, so a base URL set after
        // construction still applies.
        return FusionApi.getApi("stat/role");
    }
}
