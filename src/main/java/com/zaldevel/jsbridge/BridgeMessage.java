package com.zaldevel.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the native side: a call (handlerName, data, callbackId)
 * or a response to one (responseId, responseData)
 */
public class BridgeMessage {
    String handlerName;
    String data;
    String callbackId;
    String responseId;
    String responseData;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("handlerName", handlerName);
            json.putOpt("data", data);
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // the queue that the page hands back, a JSON array of messages
    static List<BridgeMessage> toList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<BridgeMessage> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.handlerName = o.optString("handlerName", null);
            m.data = o.optString("data", null);
            m.callbackId = o.optString("callbackId", null);
            m.responseId = o.optString("responseId", null);
            m.responseData = o.optString("responseData", null);
            list.add(m);
        }
        return list;
    }
}
