/*
 * Static helpers for blank-text checks, network state and properties assets. No instances can be
 * made.
 */
package com.galsavan.android.fusion.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FusionTools {

    private static final String TAG = "FusionTools";

    private FusionTools() {
    }

    public static boolean isNullOrEmpty(String text) {
        // The text is trimmed first, so whitespace-only input such as "  " counts as empty, and so
        // does null.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads a properties file of the assets (UTF-8). An unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        Map<String, String> config = new HashMap<>();
        // try-with-resources closes the reader, and the asset stream it wraps, whether loading
        // succeeds or fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            // The map is filled only after load succeeds, so an open or load failure still returns
            // an empty map. A later duplicate key in the file wins over an earlier one.
            for (String key : properties.stringPropertyNames()) {
                config.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            Log.e(TAG, "# >>> [F] asset " + name + " unreadable: " + e);
        }
        return config;
    }
}
