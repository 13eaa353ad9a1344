/*
 * Holds the server's reply to an upload as a code and a message; with getters only, both fields
 * are filled by deserialization.
 */
package com.dalnevia.probe.bean;

/**
 * 上报接口的返回: code 999 表示暂停探测
 */
public class ReportResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
