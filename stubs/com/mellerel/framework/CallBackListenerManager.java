/*
 * Stand-in for the MelleRel framework's result dispatcher (the real SDK is not available here): it
 * turns a plugin's results into the JSON ({"code", "msg", "data"}) that reaches
 * OnMelleRelListener.onMelleRel("platform", func, json) through the listener MelleRel sets.
 */
package com.mellerel.framework;

import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.openapi.OnMelleRelListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackListenerManager {

    private static final String TAG = "CallBackListenerManager";

    // The exit result types: the player confirmed (103) or cancelled (104) the exit dialog.
    private static final int EXIT_CONFIRM = 103;

    private static final CallBackListenerManager instance = new CallBackListenerManager();

    private OnMelleRelListener listener;

    public static CallBackListenerManager getInstance() {
        return instance;
    }

    public void setListener(OnMelleRelListener listener) {
        this.listener = listener;
    }

    /**
     * One platform result; data (a value or a JSONObject) is left out when null.
     */
    public void callBack(String func, int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            MelleRelLog.d(TAG, "callBack " + func + ": " + e.getMessage());
        }
        MelleRelLog.d(TAG, func + " " + json);
        if (listener != null) {
            listener.onMelleRel("platform", func, json.toString());
        }
    }

    public void callPlatformInitResult(String msg, int code) {
        callBack("init", code, msg, null);
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        callBack("checkVersion", code, msg, type);
    }

    public void callLoginResult(String msg, int code) {
        callBack("login", code, msg, null);
    }

    public void callLogoutResult(String msg, int code, int type) {
        callBack("logout", code, msg, type);
    }

    public void callPayResult(String msg, int code) {
        callBack("pay", code, msg, null);
    }

    public void callExitGameResult(String msg, int type) {
        callBack("exit", type == EXIT_CONFIRM ? 1 : 0, msg, type);
    }
}
