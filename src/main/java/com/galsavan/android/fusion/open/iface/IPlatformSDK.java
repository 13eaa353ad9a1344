/*
 * FusionPluginUserHelper calls these methods, passing a Context for each.
 */
package com.galsavan.android.fusion.open.iface;

import android.content.Context;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * The channel's SDK, named in the plugin configuration.
 */
public interface IPlatformSDK {

    void initialize(Context context);

    void login(Context context);

    void logout(Context context);

    void exit(Context context);

    void switchAccount(Context context);

    void submitExtraData(Context context, ExtraParameters params);

    void pay(Context context, PaymentParameters params);

    /**
     * FusionPluginUserHelper.isSupportMethod returns this answer unchanged.
     */
    boolean hasAny(Context context, String matchString);

    void any(Context context, String matchString, HashMapParcelable params);
}
