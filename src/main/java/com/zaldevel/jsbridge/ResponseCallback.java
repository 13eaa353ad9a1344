package com.zaldevel.jsbridge;

/**
 * Answer to a bridge call: the handler's response to the page, or the page's response to a native call
 */
public interface ResponseCallback {
    void respond(String data);
}
