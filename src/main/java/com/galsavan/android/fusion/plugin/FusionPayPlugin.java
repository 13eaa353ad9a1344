/*
 * Wraps the pay plugin that PluginFactory builds for type 2 and forwards pay and consume calls to
 * it. initPayPlugin must run first, and while it has produced no plugin, pay and consumeItem
 * return without doing anything.
 */
package com.galsavan.android.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * 支付插件
 */
public class FusionPayPlugin {

	public static final String logTag = "Fusion_" + FusionPayPlugin.class.getSimpleName();

	private IPluginPay pluginPay;

	/**
	 * 初始化支付插件
	 */
	public void initPayPlugin() {
		this.pluginPay = (IPluginPay) PluginFactory.getInstance().initPlugin(2);
		if (this.pluginPay == null) {
			Log.e(logTag, "# >>> [F] init [2] failed!");
		}
	}

	/**
	 * 支付
	 *
	 * @param activity
	 * @param paymentParams
	 */
	public void pay(Activity activity, PaymentParameters paymentParams) {
		if (this.pluginPay == null) {
			Log.i(logTag, "# >>> [F] mPlugin == null: ");
			return;
		}
		// paymentParams must not be null, because it is read for this log line before the plugin
		// sees it.
		Log.i(logTag, "# >>> [F] is fixed: " + paymentParams.isFixedPayments());
		this.pluginPay.pay(activity, paymentParams);
	}

	/**
	 * 消耗商品
	 *
	 * @param json
	 */
	public void consumeItem(String json) {
		if (this.pluginPay == null) {
			return;
		}
		Log.i(logTag, "# >>> [F] consumeItem,消耗商品: ");
		this.pluginPay.consumeItem(json);
	}

	/**
	 * 获取接口实例
	 * @return IPluginPay
	 */
	public IPluginPay getPluginPay() {
		return this.pluginPay;
	}
}
