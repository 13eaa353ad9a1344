package com.zaldevel.snipe;

import com.zaldevel.jsbridge.ResponseCallback;

/**
 * Native handler that a page calls by name through the BridgeWebView
 */
public abstract class BaseBridgeHandler {
    public abstract void handle(String data, ResponseCallback callback);

    // for a handler that serves several names: false when it does not take this one
    public boolean handleByName(String handlerName, String data, ResponseCallback callback) {
        return false;
    }
}
