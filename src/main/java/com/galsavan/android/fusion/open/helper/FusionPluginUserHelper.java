/*
 * Adapts the channel's IPlatformSDK to the IPluginUser interface. Each call passes FusionSDK's
 * context, which is fetched fresh each time. isSupportMethod maps to hasAny, and any passes the
 * Activity as the Context. The four open* calls only log a warning, because the channel offers
 * none of those features.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

/**
 * SDK渠道接入开发辅助: IPluginUser, handing each call to the channel's IPlatformSDK with
 * FusionSDK's context.
 */
public class FusionPluginUserHelper implements IPluginUser {

    private static final String logTag = "FusionPluginUserHelper";

    private final IPlatformSDK platform;

    public FusionPluginUserHelper(IPlatformSDK platform) {
        this.platform = platform;
    }

    /**
     * Read from the FusionSDK singleton on every call and never stored, so each call uses the
     * context FusionSDK holds at that moment.
     */
    private Context context() {
        return FusionSDK.getInstance().getContext();
    }

    /**
     * 初始化渠道
     */
    public void init() {
        // Not part of IPluginUser, so it is called only where this concrete type is known.
        platform.initialize(context());
    }

    @Override
    public void login() {
        platform.login(context());
    }

    @Override
    public void switchLogin() {
        platform.switchAccount(context());
    }

    @Override
    public void logout() {
        platform.logout(context());
    }

    @Override
    public void exit() {
        platform.exit(context());
    }

    @Override
    public void submitExtraData(ExtraParameters params) {
        platform.submitExtraData(context(), params);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // An IPluginUser method name becomes an IPlatformSDK hasAny query, and the answer comes
        // back unchanged.
        return platform.hasAny(context(), method);
    }

    @Override
    public void any(Activity activity, String key, HashMapParcelable params) {
        // The Activity is passed where IPlatformSDK expects a Context, which works because
        // Activity is a Context.
        platform.any(activity, key, params);
    }

    // The channel has no user center, customer service, forum or video player.
    @Override
    public void openUserCenter(Activity activity) {
        Log.w(logTag, "# >>> [F] openUserCenter: not offered by the channel");
    }

    @Override
    public void openCustomerService(Activity activity) {
        Log.w(logTag, "# >>> [F] openCustomerService: not offered by the channel");
    }

    @Override
    public void openForum() {
        Log.w(logTag, "# >>> [F] openForum: not offered by the channel");
    }

    @Override
    public void openVPlayer() {
        Log.w(logTag, "# >>> [F] openVPlayer: not offered by the channel");
    }
}
