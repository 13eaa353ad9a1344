/*
 * Collects timing data for one URL: raw event timestamps keyed by the event-name constants, and
 * derived durations keyed by the *_TIME constants. Each phase constant pair names a start and an
 * end event, so a phase can be measured as the end event's timestamp minus the start event's. Both
 * maps are mutable HashMaps that their getters return directly, so writers and readers share them.
 */
package com.dalnevia.probe.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个url的请求耗时记录: timestamps 由 TimingEventListener 写入, values 为计算出的耗时
 */
public class ProbeResult {

    /**
     * Event names used as keys of timestamps; each names one point in an okhttp call.
     */
    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String CONNECT_END = "connectEnd";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static final String REQUEST_BODY_START = "requestBodyStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static final String RESPONSE_BODY_START = "responseBodyStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";

    // 各阶段的起止点, 取自上面的事件
    public static final String TOTAL_START = CALL_START;
    public static final String TOTAL_END = CALL_END;
    public static final String TCP_START = CONNECT_START;
    /**
     * TCP ends where TLS begins, so the TCP phase covers connectStart up to secureConnectStart,
     * and SSL follows it directly.
     */
    public static final String TCP_END = SECURE_CONNECT_START;
    public static final String SSL_START = SECURE_CONNECT_START;
    public static final String SSL_END = SECURE_CONNECT_END;
    public static final String REQUEST_START = REQUEST_HEADERS_START;
    public static final String REQUEST_END = REQUEST_HEADERS_END;
    public static final String RESPONSE_START = RESPONSE_HEADERS_START;
    public static final String RESPONSE_END = RESPONSE_HEADERS_END;
    /**
     * The first-byte phase is mapped to the response body's start and end events, not to the
     * headers.
     */
    public static final String FIRST_BYTE_START = RESPONSE_BODY_START;
    public static final String FIRST_BYTE_END = RESPONSE_BODY_END;

    /**
     * Keys of values, the durations; HANDSHAKE, SERVER and BODY match the handshakeTime,
     * serverTime and bodyTime fields of ReportData.
     */
    public static final String TOTAL_TIME = "totalTime";
    public static final String DNS_TIME = "dnsTime";
    public static final String CONNECT_TIME = "connectTime";
    public static final String TCP_TIME = "tcpTime";
    public static final String REQUEST_TIME = "requestTime";
    public static final String SSL_TIME = "sslTime";
    public static final String RESPONSE_TIME = "responseTime";
    public static final String FIRST_BYTE_TIME = "firstByteTime";
    public static final String HANDSHAKE_TIME = "handshakeTime";
    public static final String SERVER_TIME = "serverTime";
    public static final String BODY_TIME = "bodyTime";

    /**
     * Set once at construction; RecordManager creates each record with its normalized URL as host.
     */
    private final String host;
    private final Map<String, Long> timestamps = new HashMap<>();
    private final Map<String, Long> values = new HashMap<>();
    /**
     * Filled in after construction, so these are null or 0 until a writer sets them.
     */
    private String remoteAddress;
    private int statusCode;
    private long bodySize;

    public ProbeResult(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public Map<String, Long> getTimestamps() {
        return timestamps;
    }

    public Map<String, Long> getValues() {
        return values;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setBodySize(long bodySize) {
        this.bodySize = bodySize;
    }
}
