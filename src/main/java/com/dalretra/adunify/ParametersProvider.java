package com.dalretra.adunify;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the settings from the app's meta-data. Missing keys give the default value.
 */
public class ParametersProvider implements IParametersProvider {

    private Bundle mMetaData = new Bundle();

    public ParametersProvider(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                mMetaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getString(String key, String defValue) {
        // A value the manifest wrote as a number or a boolean comes back as its text.
        Object value = mMetaData.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mMetaData.getBoolean(key, defValue);
    }
}
