/*
 * Holds one probe result as a flat record for upload, serialized by field name with Gson. The
 * fields fall into groups: task identity and outcome, HTTP phase timings, ping statistics, and
 * device and app context. Only setters exist, so a writer fills whichever groups apply; unset
 * fields keep null or 0, and Gson by default omits null strings but still writes unset ints as 0.
 */
package com.dalnevia.probe.model;

/**
 * 上报服务端的探测结果, 由 Gson 序列化
 */
public class ReportData {
    private String eventType;
    private int taskId;
    private String host;
    private String target;
    private String payload;
    private long time;
    private int status;

    /**
     * HTTP phase durations as int, while ProbeResult stores its durations as Long, so a writer
     * narrows each value before setting it.
     */
    private int dnsTime;
    private String dnsServers;
    private int connectTime;
    private int handshakeTime;
    private int serverTime;
    private int bodyTime;
    private int totalTime;

    /**
     * Ping statistics: packets transmitted and lost, round-trip min, average, max and mdev, plus
     * the raw ping output text.
     */
    private int transmitted;
    private int lost;
    private int avgRtt;
    private int minRtt;
    private int maxRtt;
    private int mdevRtt;
    private String pingOutput;

    /**
     * Context about the device, OS and app; any of these left null is absent from Gson's output
     * rather than written as null.
     */
    private String platform;
    private String sdkVersion;
    private String networkType;
    private String deviceModel;
    private String deviceId;
    private String osName;
    private String osVersion;
    private String manufacturer;
    private String appKey;
    private String channel;

    /**
     * There are no getters, so the values leave the object through Gson serialization.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDnsTime(int dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public void setHandshakeTime(int handshakeTime) {
        this.handshakeTime = handshakeTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public void setBodyTime(int bodyTime) {
        this.bodyTime = bodyTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTransmitted(int transmitted) {
        this.transmitted = transmitted;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public void setAvgRtt(int avgRtt) {
        this.avgRtt = avgRtt;
    }

    public void setMinRtt(int minRtt) {
        this.minRtt = minRtt;
    }

    public void setMaxRtt(int maxRtt) {
        this.maxRtt = maxRtt;
    }

    public void setMdevRtt(int mdevRtt) {
        this.mdevRtt = mdevRtt;
    }

    public void setPingOutput(String pingOutput) {
        this.pingOutput = pingOutput;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
