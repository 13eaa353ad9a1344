/*
 * Full-screen activity with no title bar that runs the inherited permission step and then closes
 * itself: the parent's onCreate calls initView, which ends with doCheckPermissions, whose callback
 * calls finish().
 */
package com.galsavan.android.fusion.options;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.utils.HideVirtualButtonUtil;

/**
 * CONFIG: AssistActivity
 */
public class AssistActivity extends PermissionActivity {

    private static boolean checkPermissions = true;

	@KeepIt
	public static void setCheckPermissions(boolean check) {
	    checkPermissions = check;
    }

	@Override
	protected void checkPermissionsFinished() {
		Log.d("AssistActivity", "# >>> checkPermissionsFinished");
		finish();
	}

	@Override
	protected void initView() {
		// The window feature and flags are set before any content is added, because Android
		// requires requestWindowFeature to run first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		HideVirtualButtonUtil.hide(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(0x80000000);

		doCheckPermissions();
	}

}
