package com.galsavan.android.fusion.open.helper;

import android.app.Activity;
import android.content.Context;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.pay.PluginPayDelegate;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * SDK渠道接入开发辅助: IPluginPay
 */
public abstract class FusionPluginPayHelper implements IPluginPay {

	/**
	 * 日志标志位
	 */
	private static final String logTag = "FusionPluginPayHelper";

	/**
	 * 渠道支付委托代理
	 */
    private PluginPayDelegate payDelegate = new PluginPayDelegate();
    
    /**
     * 内购代理
     */
    private PurchaseHelper.IPurchaseHelperDelegate purchaseDelegate = new PurchaseHelper.IPurchaseHelperDelegate() {
		
		// Forwards to the concrete plugin's getSignContent, so the shared pay delegate gets sign
		// content without knowing the subclass.
		@Override
		public String getSignContent(PaymentParameters params) {
			return FusionPluginPayHelper.this.getSignContent(params);
		}
	};

	/**
	 * Each channel decides which method names it supports.
	 */
	@Override
	public abstract boolean isSupportMethod(String method);

	/**
	 * 支付
	 * 
	 * @param cpOrder     cp生成的订单号
	 * @param orderId     查询订单是否重复
	 * @param countryCode 国家代码
	 * @param goodsId     商品id
	 * @param desc        商品描述
	 * @param params      支付参数
	 */
	@KeepIt
	protected abstract void pay(String cpOrder, String orderId,
			String countryCode, String goodsId, String desc,
			PaymentParameters params);
	
    /**
     * 支付
     * 
	 * @param activity    当前Activity
	 * @param params      支付参数
     */
	@Override
	public void pay(Activity activity, PaymentParameters params) {
	}

    /**
     * 生成签名
     * 
     * @param params 支付参数
     * @return 待加密字符串
     */
    @KeepIt
    protected abstract String getSignContent(PaymentParameters params);

	/**
	 * Prepares payment through this helper's own PluginPayDelegate instance.
	 */
	@KeepIt
	protected void payPrepare(Context context, String value,
			PaymentParameters paymentParameters) {
		// The sign-content callback is attached on every call, before preparation starts, so the
		// delegate already holds it while payPrepare runs.
		payDelegate.setPurchaseHelperDelegate(purchaseDelegate);
		payDelegate.payPrepare(context, value, paymentParameters);
	}
}
