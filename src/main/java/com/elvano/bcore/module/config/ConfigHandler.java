package com.elvano.bcore.module.config;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bcore config asset (sp_url_type, game_type, pay_mode) through the modules' activity.
 */
public class ConfigHandler
{
    private static final String CONFIG = "bcore_config.properties";

    private static final ConfigHandler mInstance = new ConfigHandler();

    public static ConfigHandler getInstance()
    {
        return mInstance;
    }

    /**
     * The value of key, or defaultValue when there is no activity, asset or such key.
     */
    public String getConfigInfo(String key, String defaultValue)
    {
        Context context = BCoreModuleManager.getInstance().getActivity();
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG))
        {
            config.load(in);
        }
        catch (Exception e)
        {
            BCoreLog.d("bcore config: " + e);
        }
        return config.getProperty(key, defaultValue);
    }
}
