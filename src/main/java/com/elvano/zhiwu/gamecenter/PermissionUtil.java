package com.elvano.zhiwu.gamecenter;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.sydevo.android.utils.AppUtils;

/**
 * Sends the player to this app's page in the system settings, where permissions are granted by hand.
 */
public class PermissionUtil {

    private static final PermissionUtil instance = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return instance;
    }

    public void GoToSetting() {
        Application app = AppUtils.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null));
        // Started from the application, outside any activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
