/*
 * Application subclass that passes each process lifecycle callback on to FusionSDK after the
 * superclass has run. For attach, configuration change, create and terminate, it first asks
 * ApplicationInterceptor, and a true result ends the callback before FusionSDK sees it. The
 * low-memory and trim-memory callbacks have no such check.
 */
package com.galsavan.android.fusion.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.mellerel.openapi.MelleRelApplication;

/**
 * Fusion Application实现
 *
 */
@KeepIt
public class BridgeApplication extends MelleRelApplication {

    private static final String TAG = BridgeApplication.class.getSimpleName();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.i(TAG, "# >>> [P] attachBaseContext");

        // When the interceptor claims the call, the multidex install, the SoLoader setup and the
        // FusionSDK attach below are all skipped.
        if (ApplicationInterceptor.getInstance().handleAttachBaseContext(this, base)) {
            return;
        }

        // Installed first so that classes in secondary dex files can be found by the calls that
        // follow.
        MultiDexInstaller.install(this);    // 分包加载
        SoLoader.init(this, false);         // Native库初始化

        /// 使用Application兼容模式
        FusionSDK.getInstance().setOnCreateCompatible(true);
        // Called after compatibility mode is switched on, so FusionSDK already has that flag when
        // it receives the base context.
        FusionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ApplicationInterceptor.getInstance().handleOnConfigurationChanged(this, newConfig)) {
            return;
        }

        FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "# >>> [P] onCreate");

        if (ApplicationInterceptor.getInstance().handleOnCreate(this)) {
            return;
        }

        FusionSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {

        super.onTerminate();

        if (ApplicationInterceptor.getInstance().handleOnTerminate(this)) {
            return;
        }

        FusionSDK.getInstance().onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // No interceptor check here, so this call reaches FusionSDK whenever the superclass
        // returns.
        FusionSDK.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        FusionSDK.getInstance().onTrimMemory(this, level);
    }
}
