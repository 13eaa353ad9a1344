package com.zaldevel.snipe;

import android.app.Activity;
import android.text.TextUtils;

import com.galsavan.android.proguard.annotations.DoNotStrip;
import com.zaldevel.jsbridge.BridgeWebView;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.handler.CopyToClipboardHandler;
import com.zaldevel.snipe.handler.DeviceInfoHandler;
import com.zaldevel.snipe.handler.DisplayInfoHandler;
import com.zaldevel.snipe.handler.FusionParametersHandler;
import com.zaldevel.snipe.handler.JsExceptionHandler;
import com.zaldevel.snipe.handler.SdkVersionHandler;
import com.zaldevel.snipe.handler.ToastHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SnipeBridgeHandlers<T extends Activity> {
    private static final String TAG = "a";

    private WeakReference<T> activity = null;
    private HashMap<String, String> storage = new HashMap<>();

    public SnipeBridgeHandlers(T activity) {
        this.activity = new WeakReference<>(activity);
    }

    private class LocalStorageHandler extends BaseBridgeHandler {
        private boolean handleContainsKey(String s, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(s);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            } catch (JSONException e) {
            }

            boolean contains = false;
            if (!TextUtils.isEmpty(key)) {
                contains = storage.containsKey(key);
            }

            String info = "";
            try {
                JSONObject msgResp = new JSONObject();
                msgResp.put("key", key);
                msgResp.put("contains", contains);
                info = msgResp.toString();
            }
            catch (Exception e) {}

            callback.respond(info);
            return true;
        }

        private boolean handleGetLocalStorage(String s, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(s);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            } catch (JSONException e) {
            }

            if (!TextUtils.isEmpty(key)) {
                if (storage.containsKey(key)) {
                    value = storage.get(key);
                }
            }

            String info = "";
            try {
                JSONObject msgResp = new JSONObject();
                msgResp.put("key", key);
                msgResp.put("value", value);
                info = msgResp.toString();
            }
            catch (Exception e) {}

            callback.respond(info);
            return true;
        }

        private boolean handleSetLocalStorage(String s, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(s);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            }
            catch (JSONException e) {}

            if (!TextUtils.isEmpty(key)) {
                storage.put(key, value);
            }

            return true;
        }

        private boolean handleRemove(String s, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(s);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            }
            catch (JSONException e) {}

            if (!TextUtils.isEmpty(key)) {
                storage.remove(key);
            }

            return true;
        }

        @Override
        public void handle(String s, ResponseCallback callback) {

        }

        @Override
        public boolean handleByName(String handler, String s, ResponseCallback callback) {
            if (TextUtils.isEmpty(handler)) {
                return false;
            }

            if (handler.equals("containsKey")) {
                return handleContainsKey(s, callback);
            }
            else if (handler.equals("getLocalStorage")) {
                return handleGetLocalStorage(s, callback);
            }
            else if (handler.equals("setLocalStorage")) {
                return handleSetLocalStorage(s, callback);
            }
            else if (handler.equals("remove")) {
                return handleRemove(s, callback);
            }
            else {
                return false;
            }
        }
    }

    void registerLocalStorageHandlers(BridgeWebView wv, HashMap<String, String> storage) {
        LocalStorageHandler h = new LocalStorageHandler();

        this.storage.putAll(storage);

        wv.registerHandler("containsKey", h);
        wv.registerHandler("getLocalStorage", h);
        wv.registerHandler("setLocalStorage", h);
        wv.registerHandler("remove", h);
    }

    @DoNotStrip
    public void registerHandlers(BridgeWebView bwv) {
        bwv.registerHandler("jsHandlerException", new JsExceptionHandler());

        bwv.registerHandler("toast", new ToastHandler());
        bwv.registerHandler("copyToClipboard", new CopyToClipboardHandler());

        bwv.registerHandler("getSDKVersion", new SdkVersionHandler());
        bwv.registerHandler("getFusionParameters", new FusionParametersHandler());
        bwv.registerHandler("getDeviceInfos", new DeviceInfoHandler());
        bwv.registerHandler("getDisplayInfos", new DisplayInfoHandler());
    }
}
