/*
 * Wraps the user plugin that PluginFactory builds for type 1 and forwards account, login, exit and
 * community calls to it. initUserPlugin must run first. Until it has a plugin, every other method
 * returns early, with false, nothing or an error log. initState records how far initialization
 * got, so login can report why it has no plugin.
 */
package com.galsavan.android.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户或平台插件
 */
public class FusionUserPlugin {

	public static final String logTag = "Fusion_" + FusionUserPlugin.class.getSimpleName();

	private IPluginUser pluginUser;

	/**
	 * -1 means initUserPlugin has not run, 0 that it started but got no plugin, and 1 that a
	 * plugin was obtained. Being atomic, a value set on one thread is visible to login on another.
	 */
	private AtomicInteger initState = new AtomicInteger(-1);

	/**
	 * 初始化插件
	 */
	public void initUserPlugin() {
		// Set to 0 before the factory call, so a failed call leaves the state at 0 and not at -1.
		this.initState.set(0);
		this.pluginUser = (IPluginUser) PluginFactory.getInstance().initPlugin(1);
		if (this.pluginUser == null) {
			Log.e(logTag, "##F EE: init [1] failed!");
			return;
		}
		this.initState.set(1);
		// Only a FusionPluginUserHelper gets the extra init() call, and it runs after the state is
		// already 1.
		if (this.pluginUser instanceof FusionPluginUserHelper) {
			((FusionPluginUserHelper) this.pluginUser).init();
		}
	}

	/**
	 * 打开个人中心
	 * @param activity
	 */
	public void openUserCenter(Activity activity) {
		if (this.pluginUser == null) {
			Log.e(logTag, "# >>> [F] openUserCenter");
			return;
		}
		Log.i(logTag, "# >>> [F] openUserCenter");
		this.pluginUser.openUserCenter(activity);
	}

    /**
	 * 提交扩展参数
	 *
     * @param params
     */
    public void submitExtraData(ExtraParameters params) {
        if (this.pluginUser == null) {
            Log.e(logTag, "# >>> [F] submit");
            return;
        }
		Log.i(logTag, "# >>> [F] submit");
		this.pluginUser.submitExtraData(params);
    }

    /**
	 * 是否支持指定的功能
	 *
     * @param featureName
	 *            功能名称
     * @return 支持返回true，否则返回false
     */
    public boolean supportsMethod(String featureName) {
        // Reports false, not an error, when no plugin was obtained.
        if (this.pluginUser == null) {
            return false;
        }
        return this.pluginUser.isSupportMethod(featureName);
    }

	/**
     * 获取接口实例
     * @return IPluginUser
     */
	public IPluginUser getPluginUser() {
		return this.pluginUser;
	}

	/**
	 * 打开客户服务
	 * @param activity
	 */
	public void openCustomerService(Activity activity) {
		 if (this.pluginUser == null) {
	            Log.e(logTag, "# >>> [F] openCustomerService");
	            return;
	     }
		Log.i(logTag, "# >>> [F] openCustomerService");
		this.pluginUser.openCustomerService(activity);
	}

	/**
	 * 登陆
	 */
	public void login() {
		if(this.pluginUser == null) {
			// Example: initPlugin(1) returned null, so initState is 0. This logs the failure
			// message and then "login <0>". There is no case for 1, so in that state only the
			// trailing log runs.
			switch (this.initState.get()) {
			case -1:
				Log.e(logTag, "# >>> [F] Plugin not initialize.");
				break;
			case 0:
				Log.e(logTag, "# >>> [F] Plugin failed to initialize.");
				break;
			}
			Log.e(logTag, "# >>> [F] login <" + this.initState.get() + ">");
			return;
		}
		Log.i(logTag, "# >>> [F] login <" + this.initState.get() + ">");
		this.pluginUser.login();
	}

	/**
	 * 换号
	 */
	public void switchLogin() {
		if (this.pluginUser == null) {
			return;
		}
		this.pluginUser.switchLogin();
	}

	/**
	 * 注销
	 */
	public void logout() {
        if (this.pluginUser == null) {
            return;
        }
		this.pluginUser.logout();
	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		if (this.pluginUser == null) {
			Log.e(logTag, "# >>> [F] exit");
			return;
		}
		Log.i(logTag, "# >>> [F] exit");
		this.pluginUser.exit();
	}

    /**
	 * 打开论坛
     */
    public void openForum() {
        if (this.pluginUser == null) {
            Log.e(logTag, "# >>> [F] openForum");
            return;
        }
        this.pluginUser.openForum();
    }

	public void openVPlayer() {
		if (this.pluginUser == null) {
			Log.e(logTag, "# >>> [F] openVPlayer");
			return;
		}
		this.pluginUser.openVPlayer();
	}
}
