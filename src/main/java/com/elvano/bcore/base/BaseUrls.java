package com.elvano.bcore.base;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the url config asset: one section per SDK, each a set of Base64 domains.
 */
public class BaseUrls
{
    private static final String URL_CONFIG = "bcore_urls.json";

    private static final BaseUrls mInstance = new BaseUrls();

    public static BaseUrls getInstance()
    {
        return mInstance;
    }

    /**
     * The named section of the url config, or null when there is no asset or section.
     */
    public JSONObject getUrlConfig(Context context, String name)
    {
        try (InputStream in = context.getAssets().open(URL_CONFIG))
        {
            return new JSONObject(BCoreHttp.read(in)).optJSONObject(name);
        }
        catch (Exception e)
        {
            BCoreLog.d("url config: " + e);
            return null;
        }
    }
}
