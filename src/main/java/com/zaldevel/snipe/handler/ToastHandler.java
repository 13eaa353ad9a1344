/*
 * Shows the request's "tips" text as a short toast using the SDK's application context, and sends
 * no reply to the callback.
 */
package com.zaldevel.snipe.handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastHandler extends BaseBridgeHandler {
    private static final String TAG = "i";

    @Override
    public void handle(String data, ResponseCallback callback) {
        Log.i(TAG, "Tips: " + Thread.currentThread().getName() + " | " + data);

        // If "tips" is missing or the JSON is malformed, the stack trace is printed and an empty
        // toast is still shown.
        String content = "";
        try {
            JSONObject msg = new JSONObject(data);
            content = msg.getString("tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Context context = FusionSDK.getInstance().getContext();
        // Without a context nothing is shown.
        if(context != null) {
            Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }
    }
}
