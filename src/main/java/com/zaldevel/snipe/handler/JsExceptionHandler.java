package com.zaldevel.snipe.handler;

import android.util.Log;

import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

/**
 * The page reports an exception of its script: it goes to the log
 */
public class JsExceptionHandler extends BaseBridgeHandler {
    private static final String TAG = "JsException";

    @Override
    public void handle(String data, ResponseCallback callback) {
        Log.e(TAG, "page exception: " + data);
    }
}
