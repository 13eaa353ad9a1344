/*
 * Methods a pay plugin provides for payments and item consumption.
 */
package com.galsavan.android.fusion.open.iface;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * The pay plugin (plugin type 2).
 */
public interface IPluginPay {

    void pay(Activity activity, PaymentParameters params);

    void consumeItem(String json);

    boolean isSupportMethod(String method);
}
