/*
 * Answers runtime-permission questions through androidx compat classes found by reflection,
 * falling back to platform APIs picked by SDK level when those classes or methods are absent.
 * hasSelfPermissions is the main path: each permission is first filtered by isPermissionSupported
 * against the static minimum-SDK table, then checkPermission chooses either the combined app-op
 * and permission check or a plain checkSelfPermissionWrapper call, depending on SDK level and
 * device manufacturer. The table is filled once in the static initializer and only read
 * afterwards. Failures inside the reflective calls are logged or swallowed rather than thrown, and
 * each wrapper then returns its own fallback value.
 */
package com.galsavan.android.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionHelper {

    private static final String tag = "c";

    /**
     * Minimum SDK for permissions that do not exist on older releases; below it hasSelfPermissions
     * skips the permission, so it counts as granted. For example WRITE_SETTINGS on SDK 22 fails 22
     * >= 23 and is skipped.
     */
    private static final ConcurrentHashMap<String, Integer> permissionMinSdk = new ConcurrentHashMap<>(8);

    static {
        permissionMinSdk.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        permissionMinSdk.put("android.permission.BODY_SENSORS", 20);
        permissionMinSdk.put("android.permission.READ_CALL_LOG", 16);
        permissionMinSdk.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        permissionMinSdk.put("android.permission.USE_SIP", 9);
        permissionMinSdk.put("android.permission.WRITE_CALL_LOG", 16);
        permissionMinSdk.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        permissionMinSdk.put("android.permission.WRITE_SETTINGS", 23);
    }

    @KeepIt
    private PermissionHelper() {
    }

    /**
     * Returns the app-op name for a permission, or null when the compat call fails below M;
     * checkPermissionWithAppOps treats a null op as granted.
     */
    public static String permissionToAppOp(String permission) {
        try {
            Class<?> cls = Class.forName("androidx.core.app.AppOpsManagerCompat");
            Method permissionToOp = cls.getMethod("permissionToOp", String.class);
            return (String) permissionToOp.invoke(null, permission);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(tag, "##F WW: AppOpsManagerCompat.permissionToOp failed! try permissionToOp");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsManager.permissionToOp(permission);
        }
        return null;
    }

    private static boolean checkPermission(Context context, String permission) {
        // The manufacturer string is compared ignoring case, and only on M and above does the
        // matching device take the app-op path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return checkPermissionWithAppOps(context, permission);
        } else {
            // Starts false so a RuntimeException from the wrapper reports the permission as not
            // granted.
            boolean permission_granted = false;
            try {
                permission_granted = (checkSelfPermissionWrapper(context, permission) == PackageManager.PERMISSION_GRANTED);
            } catch (RuntimeException ignore) {
            }

            return permission_granted;
        }
    }

    private static boolean checkPermissionWithAppOps(Context context, String permission) {
        // Granted only if both the app op and the runtime permission allow it; used on Xiaomi devices
        boolean permission_granted = false;
        try {
            String op = permissionToAppOp(permission);
            // With no app op to consult, the permission is reported granted without any runtime
            // check.
            if (op == null) {
                return true;
            }

            // noteOp records the operation with the system rather than only checking it; both
            // results must allow access, so a denied op, a denied permission or any exception
            // caught below yields false.
            int mode = noteOpWrapper(context, op, Process.myUid(), context.getPackageName());
            int permission_mode = checkSelfPermissionWrapper(context, permission);

            permission_granted = (mode == AppOpsManager.MODE_ALLOWED) && (permission_mode == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permission_granted;
    }

    private static boolean isPermissionSupported(String permission) {
        // Permissions absent from the table have no minimum and always count as supported.
        Integer minSdkVersion = permissionMinSdk.get(permission);
        return minSdkVersion == null || Build.VERSION.SDK_INT >= minSdkVersion;
    }

    /**
     * @see androidx.core.content.PermissionChecker#checkSelfPermission
     * @see Context#checkSelfPermission
     */
    @KeepIt
    public static int checkSelfPermissionWrapper(Context context, String permission) {
        // A RuntimeException from the reflective call, such as unboxing a null result, is caught
        // too and falls through to the platform check below.
        try {
            Class<?> cls = Class.forName("androidx.core.content.PermissionChecker");
            Method checkSelfPermission = cls.getMethod("checkSelfPermission", Context.class, String.class);
            return (int) checkSelfPermission.invoke(null, context, permission);
        } catch (ClassNotFoundException e) {
            Log.e(tag, "##F EE: ClassNotFoundException <PermissionChecker>");
        } catch (RuntimeException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }

        Log.w(tag, "##F WW: PermissionChecker.checkSelfPermission failed! try checkSelfPermission");

        // Below M there is no runtime grant to query, so granted is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 判断是否支持checkSelfPermission
     *
     * @see androidx.core.content.PermissionChecker#checkSelfPermission
     */
    @KeepIt
    public static boolean hasCheckSelfPermission() {
        // True when the compat class and method can be found; otherwise support depends only on
        // running M or above.
        try {
            Class<?> cls = Class.forName("androidx.core.content.PermissionChecker");
            Method checkSelfPermission = cls.getMethod("checkSelfPermission", Context.class, String.class);
            if (checkSelfPermission != null) {
                return true;
            }
        } catch (ClassNotFoundException | RuntimeException | NoSuchMethodException ignore) {
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @KeepIt
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Stops at the first supported permission that is not granted; an empty argument list
        // returns true.
        for (String permission : permissions) {
            if (isPermissionSupported(permission) && !checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see androidx.core.app.AppOpsManagerCompat#noteOp
     * @see AppOpsManager#noteOp
     */
    @KeepIt
    public static int noteOpWrapper(Context context, String op, int uid, String packageName) {
        try {
            Class<?> cls = Class.forName("androidx.core.app.AppOpsManagerCompat");
            Method noteOp = cls.getMethod("noteOp", Context.class, String.class, int.class, String.class);
            return (int) noteOp.invoke(null, context, op, uid, packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(tag, "##F WW: AppOpsManagerCompat.noteOp failed! try noteOp");
        }

        // When reached from checkPermissionWithAppOps the SDK is M or above, so there this branch
        // is always taken; below KITKAT MODE_IGNORED is returned, which that caller reads as not
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOpsManager.noteOp(op, uid, packageName);
        } else {
            return AppOpsManager.MODE_IGNORED;
        }
    }

    /**
     * Does nothing.
     *
     * @see android.app.Activity#requestPermissions(String[], int)
     */
    @KeepIt
    public static void requestPermissionsWrapper(Activity activity, String[] permissions, int requestCode) {
    }

    /**
     * @see androidx.core.app.ActivityCompat#shouldShowRequestPermissionRationale
     * @see Activity#shouldShowRequestPermissionRationale
     */
    @KeepIt
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // True as soon as any one permission needs a rationale; empty input returns false.
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationaleWrapper(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see androidx.core.app.ActivityCompat#shouldShowRequestPermissionRationale
     * @see Activity#shouldShowRequestPermissionRationale
     */
    @KeepIt
    public static boolean shouldShowRequestPermissionRationaleWrapper(Activity activity, String permission) {
        try {
            Class<?> cls = Class.forName("androidx.core.app.ActivityCompat");
            Method shouldShowRequestPermissionRationale = cls.getMethod("shouldShowRequestPermissionRationale", Activity.class, String.class);
            return (boolean) shouldShowRequestPermissionRationale.invoke(null, activity, permission);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }

        Log.w(tag, "##F WW: ActivityCompat.shouldShowRequestPermissionRationale failed! try shouldShowRequestPermissionRationale");

        // Below M there is no rationale to show, so false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * @see PermissionHelper#hasSelfPermissions
     */
    @KeepIt
    public static boolean verifyPermissions(int... grantResults) {
        // At least one result must be checked.
        if (grantResults.length == 0) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
