/*
 * Base callback whose three outcome methods each log the permissions they are given. Subclasses
 * override the outcomes they need to act on.
 */
package com.galsavan.android.permission;

import android.util.Log;
import java.util.Arrays;

/**
 * The outcome of a permission request, by permission.
 */
public class PermissionResultCallback {

    private static final String TAG = "PermissionResult";

    /**
     * Protected, so instances come from subclasses or from code in this package.
     */
    protected PermissionResultCallback() {
    }

    public void onPermissionsGranted(String... permissions) {
        Log.i(TAG, "# >>> [F] granted: " + Arrays.toString(permissions));
    }

    public void onPermissionsDenied(String... permissions) {
        Log.i(TAG, "# >>> [F] denied: " + Arrays.toString(permissions));
    }

    public void onPermissionsPermanentlyDenied(String... permissions) {
        Log.i(TAG, "# >>> [F] permanently denied: " + Arrays.toString(permissions));
    }
}
