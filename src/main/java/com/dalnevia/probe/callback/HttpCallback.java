/*
 * Abstract receiver for one request's outcome: onSuccess with a result, or onFailure with the
 * exception.
 */
package com.dalnevia.probe.callback;

/**
 * Http请求回调; 子类的泛型参数决定返回内容解析成的类型
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception ex);
}
