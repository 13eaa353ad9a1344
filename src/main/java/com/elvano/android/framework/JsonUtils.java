package com.elvano.android.framework;

import com.elvano.android.framework.json.JSONObject;

public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * @throws com.elvano.android.framework.json.JSONException when the text is not a JSON object
     */
    public static JSONObject parseObject(String text) {
        return new JSONObject(text);
    }
}
