/*
 * Installs multidex from whichever support library is present, but only in processes that need it.
 * install first asks MultiDexHelper, then shouldInstallMultiDex, which skips isolated processes
 * and any process whose manifest metadata opts out by its name, a name that getProcessName reads
 * from the running-process list. invokeMultiDexInstall then calls the static install(Context) of
 * the androidx class, falling back to the older support class, by reflection, so neither library
 * is needed at compile time.
 */
package com.galsavan.android.base.multidex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MultiDexInstaller {

    private static final String TAG = MultiDexInstaller.class.getName();

    /**
     * Suffix added to the process name to form the opt-out metadata key, e.g. process "app:remote"
     * reads the boolean "app:remote.ignore_multidex".
     */
    private static final String IGNORE_MULTIDEX_KEY = ".ignore_multidex";

    private static final String ANDROIDX_MULTIDEX_MULTIDEX = "androidx.multidex.MultiDex";
    private static final String ANDROID_SUPPORT_MULTIDEX_MULTIDEX = "android.support.multidex.MultiDex";

    /**
     * Matches this pid in the running-process list; returns null when no entry matches or the
     * lookup throws SecurityException, and callers treat null as "install".
     */
    private static String getProcessName(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (SecurityException ignore) {
        }

        return null;
    }

    /**
     * Does nothing unless MultiDexHelper reports multidex as enabled and this process should
     * install it.
     */
    public static void install(Context context) {
        if (!MultiDexHelper.isMultiDexEnabled() || !shouldInstallMultiDex(context)) {
            return;
        }

        if (invokeMultiDexInstall(context)) {
            Log.i(TAG, "Completed multidex installation.");
        } else {
            Log.e(TAG, "Multidex installation failed.");
        }
    }

    private static boolean invokeMultiDexInstall(Context context) {
        List<String> classNames = new ArrayList<>();
        classNames.add(ANDROIDX_MULTIDEX_MULTIDEX);
        classNames.add(ANDROID_SUPPORT_MULTIDEX_MULTIDEX);

        // Order matters: the androidx name is tried first, and the first install call that returns
        // without throwing ends the loop with true; any failure, including an exception thrown
        // inside install itself, is printed and the next name is tried.
        for (int i = 0; i < classNames.size(); i++) {
            try {
                Class<?> multidex = Class.forName(classNames.get(i));
                Method install = multidex.getMethod("install", Context.class);
                install.invoke(null, context);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @SuppressWarnings("all")
    private static boolean shouldInstallMultiDex(Context context) {
        try {
            // Looked up reflectively, so if the method or the call is unavailable the check just
            // falls through; an isolated process returns false and never installs.
            Method isIsolated = Process.class.getMethod("isIsolated");
            Object isolated = isIsolated.invoke(null);
            if (null != isolated && isolated instanceof Boolean && (boolean) isolated) {
                return false;
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException ignore) {
        }

        String processName = getProcessName(context);
        if (processName == null) {
            return true;
        }

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // A true value under this process's key means skip; a missing key defaults to
                // false, so install, and a missing package or metadata bundle also ends in true
                // below.
                return !info.metaData.getBoolean(processName + IGNORE_MULTIDEX_KEY, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return true;
    }

}
