/*
 * Base activity for short-lived helper screens: onCreate reads the launch intent, then calls the
 * subclass's initView, and the subclass triggers doCheckPermissions, which here calls
 * checkPermissionsFinished at once without requesting anything. Window focus is tracked so the
 * navigation buttons are hidden again whenever the window is focused. Runtime permission results
 * are forwarded to PermissionResultDispatcher.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.utils.HideVirtualButtonUtil;
import com.galsavan.android.utils.permission.PermissionResultDispatcher;

/**
 * RUNTIME PERMISSION : PermissionActivity
 */
public abstract class PermissionActivity extends Activity {

    private static final String logTag = "PermissionActivity";

    private boolean checkPermissions = false;

    private boolean windowHasFocus = false;

    @KeepIt
    protected abstract void checkPermissionsFinished();

    @KeepIt
    protected void doCheckPermissions() {
        Log.i(logTag, "# >>> [F] skip settings");
        checkPermissionsFinished();
        Log.i(logTag, "# >>> [F] checkPermissions After");
    }

    @KeepIt
    protected abstract void initView();

    private void hideVirtualButtonIfNeeded() {
        if(windowHasFocus) {
            HideVirtualButtonUtil.hide(this);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(logTag, "# >>> [F] onCreate");
        super.onCreate(bundle);

        Intent intent = getIntent();
        if(intent != null) {
            checkPermissions = intent.getBooleanExtra("CHECK_PERMISSIONS", true);
        }else
            checkPermissions = true;

        // Called after super.onCreate so the subclass can set up its window and content.
        initView();
    }

    @Override
    protected void onDestroy() {
        Log.i(logTag, "# >>> [F] onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach the dispatcher; the permission names are
        // not passed on.
        PermissionResultDispatcher.dispatch(this, requestCode, grantResults);
    }

    @Override
    protected void onResume(){
        super.onResume();
        HideVirtualButtonUtil.hide(this);
        hideVirtualButtonIfNeeded();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(logTag, "# >>> [F] onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        windowHasFocus = hasFocus;
        hideVirtualButtonIfNeeded();
    }
}
