/*
 * Holds a task's request settings as fields filled from JSON and read through getters only. The
 * ping settings are strings, the same type as the count, interval and size parameters of
 * PingTask.ping, so they can pass through without conversion.
 */
package com.dalnevia.probe.model;

/**
 * 探测请求参数: http 任务用 method/path, ping 任务用 count/interval/size/trace/dnsEnabled
 */
public class RequestSpec {
    private String method;
    private String path;
    private String count;
    private String interval;
    private String size;
    private String trace;
    private String dnsEnabled;

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getCount() {
        return count;
    }

    public String getInterval() {
        return interval;
    }

    public String getSize() {
        return size;
    }

    public String getTrace() {
        return trace;
    }

    public String getDnsEnabled() {
        return dnsEnabled;
    }
}
