/*
 * Copies the text from the page's JSON message to the system clipboard using FusionSDK's context.
 * It sends nothing back through the callback.
 */
package com.zaldevel.snipe.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.galsavan.android.fusion.FusionSDK;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import org.json.JSONObject;

/**
 * Puts the page's text ({"text": ...}) on the clipboard
 */
public class CopyToClipboardHandler extends BaseBridgeHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        String text = "";
        try {
            // Data that cannot be parsed, or that has no "text", leaves text empty, so an empty
            // string is copied.
            text = new JSONObject(data).optString("text", "");
        } catch (Exception e) {}

        Context context = FusionSDK.getInstance().getContext();
        // Without a context from FusionSDK the copy is skipped silently.
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
