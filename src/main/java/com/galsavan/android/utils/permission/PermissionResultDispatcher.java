package com.galsavan.android.utils.permission;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.permission.PermissionHelper;

/**
 * Passes on the grant results of the SDK's own permission screens. No request waits on them
 * here, so the outcome is only logged.
 */
public class PermissionResultDispatcher {

    private static final String TAG = "PermissionDispatcher";

    private PermissionResultDispatcher() {
    }

    public static void dispatch(Activity activity, int requestCode, int[] grantResults) {
        Log.i(TAG, "# >>> [F] request " + requestCode + " granted: " + PermissionHelper.verifyPermissions(grantResults));
    }
}
