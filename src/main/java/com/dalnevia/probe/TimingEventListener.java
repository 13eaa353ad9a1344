/*
 * OkHttp event listener that stamps the time of each phase of an HTTP call (start, DNS, connect,
 * TLS, request headers and body, response headers and body, end) into a ProbeResult held by
 * RecordStore. createFactory gives every call its own listener instance, yet each record is found
 * by the full request URL string, so calls to the same URL share one record and write under the
 * same phase keys. Stamps use SystemClock.elapsedRealtime, a monotonic milliseconds-since-boot
 * clock, while some debug logs print System.currentTimeMillis, so the logged numbers cannot be
 * compared with the stored ones.
 */
package com.dalnevia.probe;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.dalnevia.probe.record.RecordManager.RecordStore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class TimingEventListener extends EventListener {


    /**
     * Registered on an OkHttpClient, the factory is asked for a listener once per Call, so no
     * listener state is shared between calls.
     */
    public static EventListener.Factory createFactory() {
        return new Factory() {
            @NotNull
            @Override
            public EventListener create(@NotNull Call call) {
                return new TimingEventListener();
            }
        };

    }

    /**
     * 执行请求的开始时间，在进行异步请求还没进行请求的时候
     */
    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);
        GnmsLogger.info("GNMSDK", "-------callStart--" + call.request().url().toString() + "-requestId-----" + call.request().url().toString());
        // getOrCreate here typically makes the record that the later phases of this URL fill in.
        recordTime(com.dalnevia.probe.model.ProbeResult.CALL_START, call.request().url().toString());
    }

    /**
     * 开始进行域名解析,域名解析开始
     */
    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        // DNS and connect phases are skipped by OkHttp when a pooled connection is reused, so
        // those stamps can be missing from a record.
        super.dnsStart(call, domainName);

        GnmsLogger.debug("GNMSDK", "dnsStart" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.DNS_START, call.request().url().toString());
    }

    /**
     * 域名解析结束
     */
    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        GnmsLogger.debug("GNMSDK", "dnsEnd" + call.request().url().toString());
        GnmsLogger.debug("GNMSDK", "domainName" + domainName);
        // Only the first resolved address is kept as the remote address; an empty result leaves it
        // unset while the DNS_END stamp is still written.
        if (inetAddressList.size() > 0) {
            String ipAddress = inetAddressList.get(0).getHostAddress();
            GnmsLogger.debug("GNMSDK", "inetAddressList" + ipAddress);
            RecordStore.getInstance().getOrCreate(call.request().url().toString()).setRemoteAddress(ipAddress);
        }
        recordTime(com.dalnevia.probe.model.ProbeResult.DNS_END, call.request().url().toString());
    }

    /**
     * 开始连接到服务器
     */
    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        GnmsLogger.debug("GNMSDK", "connectStart" + call.request().url().toString());
        // OkHttp can try several routes in turn, so connectStart can fire more than once per call,
        // each time under the same key.
        recordTime(com.dalnevia.probe.model.ProbeResult.CONNECT_START, call.request().url().toString());
    }

    /**
     * 连接到服务器后，如果是https连接，则进行安全连接
     */
    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        GnmsLogger.debug("GNMSDK", "secureConnectStart" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.SECURE_CONNECT_START, call.request().url().toString());
    }

    /**
     * 结束安全连接
     */
    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        GnmsLogger.debug("GNMSDK", "secureConnectEnd" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.SECURE_CONNECT_END, call.request().url().toString());

    }

    /**
     * 链接服务结束
     */
    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        GnmsLogger.debug("GNMSDK", "connectEnd" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.CONNECT_END, call.request().url().toString());
    }

    /**
     * 连接失败
     */
    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        GnmsLogger.debug("GNMSDK", "connectFailed" + call.request().url().toString());
        // A failed attempt is stamped under CONNECT_END as well, so the connect interval is
        // measured whether or not the attempt succeeded.
        recordTime(com.dalnevia.probe.model.ProbeResult.CONNECT_END, call.request().url().toString());
    }

    /**
     * 准备向服务器发送请求，请求头部
     */
    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        // The wall-clock value appended here is only for the log and is not stored.
        GnmsLogger.debug("GNMSDK", "requestHeadersStart" + call.request().url().toString() + System.currentTimeMillis());
        recordTime(com.dalnevia.probe.model.ProbeResult.REQUEST_HEADERS_START, call.request().url().toString());
    }

    /**
     * 请求头部结束
     */
    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        GnmsLogger.debug("GNMSDK", "requestHeadersEnd" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.REQUEST_HEADERS_END, call.request().url().toString());
    }

    /**
     * 准备向服务器发送请求，请求的请求消息体部分
     */
    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        GnmsLogger.debug("GNMSDK", "requestBodyStart" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.REQUEST_BODY_START, call.request().url().toString());
    }

    /**
     * 请求消息体部分结束
     */
    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        GnmsLogger.debug("GNMSDK", "requestBodyEnd" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.REQUEST_BODY_END, call.request().url().toString());
    }

    /**
     * 开始读取响应数据的头部
     */
    @Override
    public void responseHeadersStart(@NotNull Call urlCall) {
        super.responseHeadersStart(urlCall);
        GnmsLogger.debug("GNMSDK", "responseHeadersStart" + urlCall.request().url().toString() + System.currentTimeMillis());
        recordTime(com.dalnevia.probe.model.ProbeResult.RESPONSE_HEADERS_START, urlCall.request().url().toString());
    }

    /**
     * 响应头部结束
     */
    @Override
    public void responseHeadersEnd(@NotNull Call urlCall, @NotNull Response urlResponse) {
        super.responseHeadersEnd(urlCall, urlResponse);
        GnmsLogger.debug("GNMSDK", "responseHeadersEnd" + urlCall.request().url().toString() + System.currentTimeMillis());
        com.dalnevia.probe.model.ProbeResult record = RecordStore.getInstance().getOrCreate(urlCall.request().url().toString());
        // Stamped inline rather than through recordTime because the same record also takes the
        // status code.
        record.getTimestamps().put(com.dalnevia.probe.model.ProbeResult.RESPONSE_HEADERS_END, SystemClock.elapsedRealtime());
        if (null != urlResponse) {
            // Only the numeric status is kept, so an error response such as 404 still completes
            // its timing record.
            record.setStatusCode(urlResponse.code());
        }
    }

    /**
     * 开始读取响应数据的消息体《部分》
     */
    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        GnmsLogger.debug("GNMSDK", "responseBodyStart" + call.request().url().toString() + System.currentTimeMillis());

        recordTime(com.dalnevia.probe.model.ProbeResult.RESPONSE_BODY_START, call.request().url().toString());
    }

    /**
     * 响应消息体的结束
     */
    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        GnmsLogger.debug("GNMSDK", "responseBodyEnd" + call.request().url().toString());
        com.dalnevia.probe.model.ProbeResult record = RecordStore.getInstance().getOrCreate(call.request().url().toString());
        record.getTimestamps().put(com.dalnevia.probe.model.ProbeResult.RESPONSE_BODY_END, SystemClock.elapsedRealtime());
        // The byte count from OkHttp is the size of the body as it was read by the caller.
        record.setBodySize(byteCount);
    }

    /**
     * 执行请求的结束时间
     */
    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        GnmsLogger.debug("GNMSDK", "callEnd" + call.request().url().toString());
        recordTime(com.dalnevia.probe.model.ProbeResult.CALL_END, call.request().url().toString());
    }


    /**
     * 请求失败
     */
    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        // Failed calls end under CALL_END too, so every call that started gets an end stamp.
        recordTime(com.dalnevia.probe.model.ProbeResult.CALL_END, call.request().url().toString());
        GnmsLogger.debug("GNMSDK", "callFailed" + call.request().url().toString());
    }


    /**
     * Shared helper: finds the record for the URL, creating it if absent, and writes the current
     * elapsedRealtime under the given phase key. For example, with callStart at 1000 ms and
     * callEnd at 1350 ms, the whole call took 350 ms.
     */
    private void recordTime(String name, String requestId) {
        com.dalnevia.probe.model.ProbeResult record = RecordStore.getInstance().getOrCreate(requestId);
        record.getTimestamps().put(name, SystemClock.elapsedRealtime());
    }


}
