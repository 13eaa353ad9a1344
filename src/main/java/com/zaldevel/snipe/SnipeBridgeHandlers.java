/*
 * Registers JavaScript bridge handlers on a BridgeWebView under fixed names. One group is a set of
 * handler classes created fresh for each registration. The other is four local-storage operations
 * backed by an in-memory map owned by this instance. A single LocalStorageHandler serves all four
 * storage names and picks the operation in handleByName. Each operation reads a JSON object with
 * "key" and "value" fields. The map lasts as long as this object and is seeded by
 * registerLocalStorageHandlers.
 */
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
    /**
     * The map is shared by every LocalStorageHandler this instance creates.
     */
    private HashMap<String, String> storage = new HashMap<>();

    public SnipeBridgeHandlers(T activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * As an inner class, it reads and writes the enclosing instance's storage map.
     */
    private class LocalStorageHandler extends BaseBridgeHandler {
        /**
         * Replies {"key":k,"contains":b}; with {"a":"1"} stored, data {"key":"a"} gives
         * {"key":"a","contains":true}, and malformed JSON gives key "" with contains false.
         */
        private boolean handleContainsKey(String data, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(data);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            } catch (JSONException e) {
            }

            boolean contains = false;
            // An empty key is never looked up, so contains stays false.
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

            // A reply is sent even if building the JSON failed, in which case it carries an empty
            // string.
            callback.respond(info);
            return true;
        }

        /**
         * Returns the stored value when the key exists and otherwise echoes the request's own
         * "value"; with {"k":"v"} stored, {"key":"k","value":"d"} yields "v", and with an empty
         * map it yields "d".
         */
        private boolean handleGetLocalStorage(String data, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(data);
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

        /**
         * Sends no reply; an existing key is overwritten, and a missing "value" stores an empty
         * string.
         */
        private boolean handleSetLocalStorage(String data, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(data);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            }
            catch (JSONException e) {}

            // Empty keys are ignored, so nothing is ever stored under "".
            if (!TextUtils.isEmpty(key)) {
                storage.put(key, value);
            }

            return true;
        }

        /**
         * Removing an absent key changes nothing, and no reply is sent.
         */
        private boolean handleRemove(String data, ResponseCallback callback) {
            String key = "";
            String value = "";
            try {
                JSONObject msg = new JSONObject(data);
                key = msg.optString("key", "");
                value = msg.optString("value", "");
            }
            catch (JSONException e) {}

            if (!TextUtils.isEmpty(key)) {
                storage.remove(key);
            }

            return true;
        }

        /**
         * This handler does nothing through handle; its work is done in handleByName.
         */
        @Override
        public void handle(String data, ResponseCallback callback) {

        }

        /**
         * Names must match exactly and are case-sensitive; an empty or unknown name returns false,
         * and a handled name returns true.
         */
        @Override
        public boolean handleByName(String handlerName, String data, ResponseCallback callback) {
            if (TextUtils.isEmpty(handlerName)) {
                return false;
            }

            if (handlerName.equals("containsKey")) {
                return handleContainsKey(data, callback);
            }
            else if (handlerName.equals("getLocalStorage")) {
                return handleGetLocalStorage(data, callback);
            }
            else if (handlerName.equals("setLocalStorage")) {
                return handleSetLocalStorage(data, callback);
            }
            else if (handlerName.equals("remove")) {
                return handleRemove(data, callback);
            }
            else {
                return false;
            }
        }
    }

    /**
     * The given map must be non-null; its entries are copied into this instance's map rather than
     * kept, so repeated calls merge entries, with later values winning per key, and every handler
     * created here shares that one map.
     */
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
