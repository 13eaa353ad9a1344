package com.galsavan.android.fusion.pay;

import android.content.Context;
import android.util.Log;

import com.galsavan.android.fusion.open.helper.PurchaseHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * 渠道支付委托代理: prepares a payment with the content its purchase delegate gives to sign.
 */
public class PluginPayDelegate {

    private static final String TAG = "PluginPayDelegate";

    private PurchaseHelper.IPurchaseHelperDelegate delegate;

    public void setPurchaseHelperDelegate(PurchaseHelper.IPurchaseHelperDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The channel signs and places the order itself (MelleRel), so the prepared content is only
     * logged by its length.
     */
    public void payPrepare(Context context, String appKey, PaymentParameters params) {
        String content = delegate == null ? "" : delegate.getSignContent(params);
        Log.i(TAG, "# >>> [F] payPrepare " + params.getProductId() + ", sign content: " + content.length());
    }
}
