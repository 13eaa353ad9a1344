/*
 * Turns a permission request's grant results into per-permission 1/0 flags. It also counts down a
 * latch once per permission reported through any of the three result callbacks before passing them
 * to the base callback. setPermissions must run first, because it fixes the order mapGrantResults
 * relies on and creates the latch that the callbacks count down.
 */
package com.galsavan.android.utils.permission;

import com.galsavan.android.permission.PermissionHelper;
import com.galsavan.android.permission.PermissionResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PermissionRequestHandler extends PermissionResultCallback {

    private static final String TAG = "a";

    private String[] permissions;
    private CountDownLatch latch;

    protected PermissionRequestHandler() {

    }

    /**
     * Pairs grantResults[i] with permissions[i] by index, so the results must be in the order
     * given to setPermissions and no longer than it; for {CAMERA, MIC} with only the first
     * verified, the map is {CAMERA=1, MIC=0}, and a repeated name keeps its later value.
     */
    public Map<String, Integer> mapGrantResults(int[] grantResults) {
        final Map<String, Integer> result = new HashMap<>();
        for (int i = 0; i < grantResults.length; i++) {
            // 1 when granted, 0 otherwise
            final int grantResult = PermissionHelper.verifyPermissions(grantResults[i]) ? 1 : 0;

            result.put(permissions[i], grantResult);
        }
        return result;
    }

    @Override
    public void onPermissionsGranted(String... permissions) {
        // Each reported permission lowers the latch by one, whichever callback reports it; once it
        // is at zero, further countDown calls have no effect.
        for (String permission : permissions) {
            latch.countDown();
        }

        super.onPermissionsGranted(permissions);
    }

    @Override
    public void onPermissionsDenied(String... permissions) {
        for (String permission : permissions) {
            latch.countDown();
        }

        super.onPermissionsDenied(permissions);
    }

    @Override
    public void onPermissionsPermanentlyDenied(String... permissions) {
        for (String permission : permissions) {
            latch.countDown();
        }

        super.onPermissionsPermanentlyDenied(permissions);
    }

    public void setPermissions(String[] permissions) {
        // The copy keeps the index order fixed even if the caller later changes its array; an
        // empty array yields a latch already at zero.
        this.permissions = permissions.clone();
        this.latch = new CountDownLatch(permissions.length);
    }

}
