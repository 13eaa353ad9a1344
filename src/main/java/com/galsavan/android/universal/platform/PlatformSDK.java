/*
 * Implements IPlatformSDK by routing account, exit, extra-data and payment calls to the ElvaNoSDK
 * singleton. It also exposes fusion SDK parameters through two static lookups, which fetch the
 * parameter set from PluginFactory for FusionSDK's application on every call. ParameterProvider
 * wraps those lookups with typed getters and defaults. login, logout, switchAccount and both pay
 * methods skip without error when the Context is not an Activity, while exit and submitExtraData
 * cast it directly. A HybridData handle links each instance to a native peer.
 */
package com.galsavan.android.universal.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.Numeric;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.PurchaseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.platform.ElvaNoSDK;
import com.galsavan.android.fusion.plugin.PluginFactory;
import com.galsavan.android.jni.HybridData;

public class PlatformSDK implements IPlatformSDK {

    private static final String logTag = PlatformSDK.class.getSimpleName();

    private PurchaseHelper purchaseHelper = new PurchaseHelper();

    private PurchaseHelper.IPurchaseHelperDelegate purchaseDelegate = new PurchaseHelper.IPurchaseHelperDelegate() {

        @Override
        public String getSignContent(PaymentParameters params) {
            return "";
        }
    };

    @KeepIt
    private final HybridData mHybridData;

    /**
     * Lookups are keyed by an index plus a property name. The ParameterProvider below is
     * the Java-side wrapper around them.
     */
    @KeepIt
    private static boolean containsParameter(int index, String prop) {
        // Returns whether prop is a key in the fetched parameter set, whatever its value.
        return PluginFactory.getInstance().getFusionSDKParameters(FusionSDK.getInstance().getApplication()).contains(prop);
    }

    @KeepIt
    private static String getParameter(int index, String prop) {
        // Returns the stored string for prop. The ParameterProvider getters check
        // containsParameter first and fall back to their default when this yields null.
        return PluginFactory.getInstance().getFusionSDKParameters(FusionSDK.getInstance().getApplication()).getString(prop);
    }

    @KeepIt
    private static native HybridData initHybrid();

    @KeepIt
    public PlatformSDK(HybridData hybridData) {
        Log.i(logTag, "# >>> [P] PlatformSDK native");
        this.mHybridData = hybridData;
    }

    @KeepIt
    public PlatformSDK() {
        Log.i(logTag, "# >>> [P] PlatformSDK java");
        this.mHybridData = initHybrid();
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(logTag, "# >>> [P] PlatformSDK finalize");
        super.finalize();
    }

    @Override
    public void initialize(Context context) {
        // context is not used. This only tells ElvaNoSDK that the listener is ready, while
        // ElvaNoSDK itself is initialized in ActivityBridgeConnector.onPostCreate.
        Log.i(logTag, "# >>> [P] PlatformSDK initialize");
        ElvaNoSDK.getInstance().listenerReady();
    }

    @Override
    public void login(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK login");
        // A non-Activity context drops the login, and nothing is logged beyond the line above.
        if (context instanceof Activity) {
            ElvaNoSDK.getInstance().login((Activity) context);
        }
    }

    @Override
    public void logout(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK logout");
        if (context instanceof Activity) {
            ElvaNoSDK.getInstance().logout((Activity) context);
        }
    }

    @Override
    public void exit(Context context) {
        Log.i(logTag, "# >>> [P] PlatformSDK exit");
        // context must be an Activity. The cast has no instanceof guard, so any other Context
        // throws ClassCastException.
        ElvaNoSDK.getInstance().exit((Activity) context);
    }

    @Override
    public void switchAccount(Context context) {
        // Switching accounts maps to a ElvaNoSDK logout, not to a separate switch call.
        Log.i(logTag, "# >>> [P] PlatformSDK switch");
        if (context instanceof Activity) {
            ElvaNoSDK.getInstance().logout((Activity) context);
        }
    }

    @Override
    public void submitExtraData(Context context, ExtraParameters params) {
        // Same precondition as exit: context must be an Activity, or the cast throws.
        ElvaNoSDK.getInstance().submitExtraData((Activity) context, params);
    }

    @Override
    public void pay(Context context, PaymentParameters params) {
        Log.i(logTag, "# >>> [P] PlatformSDK pay");
        if (context instanceof Activity) {
            ElvaNoSDK.getInstance().pay((Activity) context, params);
        }
    }

    /**
     * Only params reach ElvaNoSDK. hostId, productId, _tag, productName and userId are accepted but
     * not used.
     */
    @KeepIt
    public void pay(Context context, String hostId, String productId, String _tag, String productName, String userId, PaymentParameters params) {
        Log.i(logTag, "# >>> [P] PlatformSDK channel pay");
        if (context instanceof Activity) {
            ElvaNoSDK.getInstance().pay((Activity) context, params);
        }
    }

    @Override
    public boolean hasAny(Context context, String matchString) {
        // Every matchString yields false, and any() below does nothing with its params.
        return false;
    }

    @Override
    public void any(Context context, String matchString, HashMapParcelable params) {

    }

    /**
     * Each typed getter checks containsParameter first and returns def when the property is absent
     * or the lookup yields null.
     */
    public static class ParameterProvider implements IParameterProvider {

        @Override
        public boolean containsParameter(int index, String prop) {
            return PlatformSDK.containsParameter(index, prop);
        }

        @Override
        public int getInteger(int index, String prop, int def) {
            String value = null;
            if (containsParameter(index, prop)) {
                value = getParameter(index, prop);
            }
            if (value == null) {
                return def;
            }
            // Example: a stored "30" goes to Numeric.convertToNumber together with def, while an
            // absent prop returns def without any parsing.
            return Numeric.convertToNumber(value, def);
        }

        @Override
        public String getParameter(int index, String prop) {
            return PlatformSDK.getParameter(index, prop);
        }

        @Override
        public String getString(int index, String prop, String def) {
            // A present but empty value is returned as it is, not replaced by def.
            String value = null;
            if (containsParameter(index, prop)) {
                value = getParameter(index, prop);
            }
            if (value == null) {
                return def;
            }
            return value;
        }

        @Override
        public Boolean getBoolean(int index, String prop, boolean def) {
            String value = null;
            if (containsParameter(index, prop)) {
                value = getParameter(index, prop);
            }
            if (value == null) {
                return def;
            }
            // Boolean.parseBoolean ignores case, so "TRUE" gives true. "yes", "1" or an empty
            // value give false rather than def, because def is used only when prop is absent or
            // its value is null. The boolean def is boxed into the Boolean result.
            return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
        }
    }
}
