/*
 * Methods a user plugin provides for account calls, the channel's own pages and free-form calls.
 */
package com.galsavan.android.fusion.open.iface;

import android.app.Activity;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

/**
 * The user plugin (plugin type 1).
 */
public interface IPluginUser {

    void login();

    void switchLogin();

    void logout();

    void exit();

    void submitExtraData(ExtraParameters params);

    void openUserCenter(Activity activity);

    void openCustomerService(Activity activity);

    void openForum();

    void openVPlayer();

    boolean isSupportMethod(String method);

    /**
     * Lets the game make a channel call by name, with parameters in a HashMapParcelable.
     */
    void any(Activity activity, String key, HashMapParcelable params);
}
