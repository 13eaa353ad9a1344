package com.dalnevia.probe.callback;

/**
 * 结果回调: status 0 为成功
 */
public interface ResultCallback<T> {

    void onResult(T result, int status);
}
