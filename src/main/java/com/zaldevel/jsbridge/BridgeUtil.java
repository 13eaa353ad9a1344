package com.zaldevel.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs scripts in the page; the bridge's own script is the asset helix_bridge.js
 */
public class BridgeUtil {
    public static final String BRIDGE_SCRIPT = "helix_bridge.js";

    // runs js in the page, or the bridge's own script when js is empty
    public static void loadJavascript(WebView view, String js) {
        if (TextUtils.isEmpty(js)) {
            js = assetFile(view, BRIDGE_SCRIPT);
        }
        if (!TextUtils.isEmpty(js)) {
            view.evaluateJavascript(js, null);
        }
    }

    private static String assetFile(WebView view, String name) {
        try (InputStream in = view.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
