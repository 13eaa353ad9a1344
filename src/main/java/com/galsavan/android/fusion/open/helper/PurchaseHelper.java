/*
 * Both methods forward to one PluginPayDelegate owned by this helper, so a signing callback given
 * to setDelegate is the one that delegate holds when payPrepare later runs through it.
 */
package com.galsavan.android.fusion.open.helper;

import android.content.Context;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.pay.PluginPayDelegate;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * SDK渠道接入开发辅助: IPurchase
 */
@KeepIt
public class PurchaseHelper {

	/**
	 * 日志标志位
	 */
	private static final String TAG = "PurchaseHelper";

	/**
	 * 渠道支付委托代理
	 */
	private PluginPayDelegate mPurchaseDelegate = new PluginPayDelegate();


	/**
	 * Context, app key and parameters are passed straight through, with no checks added here.
	 */
	public void payPrepare(Context context, String appkey,
						   PaymentParameters paymentParameters) {
		mPurchaseDelegate.payPrepare(context, appkey, paymentParameters);
	}

	/**
	 * 内购代理回调
	 */
	public interface IPurchaseHelperDelegate {
	
	    /**
	     * 生成签名
	     * 
	     * @param params 支付参数
	     * @return 待加密字符串
	     */
	    String getSignContent(PaymentParameters params);
	}
	
	/**
	 * 设置内购代理
	 * 
	 * @param delegate 内购代理
	 */
	@KeepIt
	public void setDelegate(IPurchaseHelperDelegate delegate) {
		// Each PurchaseHelper creates its own delegate, so this setting does not reach other
		// helpers.
		mPurchaseDelegate.setPurchaseHelperDelegate(delegate);
	}
}
