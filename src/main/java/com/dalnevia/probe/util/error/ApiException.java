/*
 * Unchecked, message-only exception, so methods throwing it need not declare it.
 */
package com.dalnevia.probe.util.error;

/**
 * 接口使用错误
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
