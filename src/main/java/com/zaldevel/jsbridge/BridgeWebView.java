package com.zaldevel.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView of an activity that carries the bridge: the page calls the registered native handlers
 * and native code calls the page's handlers, each side answering the other's calls
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    // entry points of the bridge's script (helix_bridge.js)
    static final String JS_FETCH_QUEUE = "HelixBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE = "HelixBridge._handleMessageFromNative(";
    static final String RETURN_URL = "helix://return/";

    private final Activity ownerActivity;
    private final Map<String, BaseBridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    // messages for the page until its first load finished, then null
    private List<BridgeMessage> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Activity activity) {
        super(activity);
        ownerActivity = activity;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public Activity getOwnerActivity() {
        return ownerActivity;
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BaseBridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    // calls a handler that the page registered; the callback gets the page's response
    public void callHandler(String handlerName, String data, ResponseCallback callback) {
        BridgeMessage m = new BridgeMessage();
        m.handlerName = handlerName;
        m.data = data;
        if (callback != null) {
            m.callbackId = "native_" + (++uniqueId);
            responseCallbacks.put(m.callbackId, callback);
        }
        queueMessage(m);
    }

    private void queueMessage(BridgeMessage m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(BridgeMessage m) {
        BridgeUtil.loadJavascript(this, JS_HANDLE_MESSAGE + JSONObject.quote(m.toJson()) + ");");
    }

    // the page signalled that it queued messages: ask for the queue
    public void flushMessageQueue() {
        BridgeUtil.loadJavascript(this, JS_FETCH_QUEUE);
    }

    // the queue handed back by the page, as helix://return/<JSON array of messages> (decoded)
    public void handlerReturnData(String url) {
        List<BridgeMessage> list;
        try {
            list = BridgeMessage.toList(url.substring(RETURN_URL.length()));
        } catch (JSONException e) {
            Log.w(TAG, "bad message queue: " + url, e);
            return;
        }

        for (BridgeMessage m : list) {
            if (m.responseId != null) {
                // the page's answer to a native call
                ResponseCallback callback = responseCallbacks.remove(m.responseId);
                if (callback != null) {
                    callback.respond(m.responseData);
                }
                continue;
            }

            BaseBridgeHandler handler = messageHandlers.get(m.handlerName);
            if (handler == null) {
                Log.w(TAG, "no handler named " + m.handlerName);
                continue;
            }
            ResponseCallback callback = responseTo(m.callbackId);
            if (!handler.handleByName(m.handlerName, m.data, callback)) {
                handler.handle(m.data, callback);
            }
        }
    }

    private ResponseCallback responseTo(final String callbackId) {
        return new ResponseCallback() {
            @Override
            public void respond(String data) {
                if (callbackId == null) {
                    // the page asked for no answer
                    return;
                }
                BridgeMessage m = new BridgeMessage();
                m.responseId = callbackId;
                m.responseData = data;
                queueMessage(m);
            }
        };
    }
}
