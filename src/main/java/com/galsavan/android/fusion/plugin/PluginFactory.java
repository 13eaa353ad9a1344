/*
 * Reads two asset property files and the app's meta-data, and turns class names from the plugin
 * configuration into the channel's platform and connector objects by reflection. loadPluginConfig
 * has to run before getConnector or initPlugin. Until then pluginConfig is empty, create finds no
 * class name, and both return null. The platform and connector are kept in fields under the
 * instance lock after their first successful build. A null result leaves the field null, so the
 * next call tries again. initPlugin wraps the platform in a new user or pay helper on every call.
 */
package com.galsavan.android.fusion.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.connector.IActivityBridgeConnector;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IPlatformSDK;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.galsavan.android.jni.HybridData;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the settings (fusion parameters, plugin configuration, meta-data) and builds the plugins.
 * The plugin configuration names the channel's classes: "platform" (IPlatformSDK) and "connector"
 * (IActivityBridgeConnector), each built once through its (HybridData) constructor.
 */
public class PluginFactory {

    private static final String TAG = "Fusion_PluginFactory";
    private static final String PLUGIN_CONFIG = "fusion_plugin_config.properties";
    private static final String FUSION_PARAMETERS = "fusion_parameters.properties";

    /**
     * Built when the class loads, so getInstance needs no lock and every caller shares this one
     * object.
     */
    private static final PluginFactory instance = new PluginFactory();

    /**
     * Starts empty and is replaced whole by loadPluginConfig, so a second load drops any key the
     * new file lacks.
     */
    private Map<String, String> pluginConfig = new HashMap<>();
    private FusionParameters parameters;
    private IPlatformSDK platform;
    private IActivityBridgeConnector connector;

    public static PluginFactory getInstance() {
        return instance;
    }

    public void loadPluginConfig(Context context) {
        pluginConfig = FusionTools.getAssetPropConfig(context, PLUGIN_CONFIG);
    }

    /**
     * Read from the assets once; later calls give the same set.
     */
    public synchronized FusionParameters getFusionSDKParameters(Context context) {
        if (parameters == null) {
            parameters = new FusionParameters(FusionTools.getAssetPropConfig(context, FUSION_PARAMETERS));
        }
        return parameters;
    }

    /**
     * The application's meta-data; empty when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is required here; without it the package manager leaves metaData null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "# >>> [F] no application info: " + e);
        }
        // Reached both when the app has no meta-data and when the lookup fails, so callers never
        // get null from this method.
        return new Bundle();
    }

    /**
     * Type 1 gives the user plugin, type 2 the pay plugin, both handing their calls to the platform
     * with FusionSDK's context; null for another type or without a platform.
     */
    public Object initPlugin(int type) {
        // The platform is fetched before the type is checked, so even an unknown type triggers the
        // first build attempt.
        final IPlatformSDK platform = getPlatform();
        if (platform == null) {
            return null;
        }
        switch (type) {
            case 1:
                return new FusionPluginUserHelper(platform);
            case 2:
                // Both pay overloads forward only params and FusionSDK's context; the activity and
                // the order fields they receive are not passed on.
                return new FusionPluginPayHelper() {
                    @Override
                    public boolean isSupportMethod(String method) {
                        return platform.hasAny(FusionSDK.getInstance().getContext(), method);
                    }

                    @Override
                    public void pay(Activity activity, PaymentParameters params) {
                        platform.pay(FusionSDK.getInstance().getContext(), params);
                    }

                    @Override
                    protected void pay(String cpOrder, String orderId, String countryCode, String goodsId,
                                       String desc, PaymentParameters params) {
                        platform.pay(FusionSDK.getInstance().getContext(), params);
                    }

                    // The channel signs its orders itself.
                    @Override
                    protected String getSignContent(PaymentParameters params) {
                        return "";
                    }

                    // The channel's items need no consuming.
                    @Override
                    public void consumeItem(String json) {
                        Log.i(TAG, "# >>> [F] consumeItem: nothing to consume");
                    }
                };
            default:
                return null;
        }
    }

    public synchronized IActivityBridgeConnector getConnector() {
        if (connector == null) {
            connector = (IActivityBridgeConnector) create("connector");
        }
        return connector;
    }

    private synchronized IPlatformSDK getPlatform() {
        if (platform == null) {
            platform = (IPlatformSDK) create("platform");
        }
        return platform;
    }

    /**
     * Looks the key up in pluginConfig and calls the class's public one-argument HybridData
     * constructor with a fresh handle. For example, "platform" mapped to a class name goes through
     * Class.forName, then getConstructor(HybridData.class), then newInstance. A missing or empty
     * name returns null without a log. A missing class or constructor, or an exception thrown
     * inside the constructor (wrapped as InvocationTargetException), is logged and returns null. A
     * class of the wrong type is not caught here: the caller's cast throws ClassCastException.
     */
    private Object create(String key) {
        String name = pluginConfig.get(key);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Class.forName(name).getConstructor(HybridData.class).newInstance(new HybridData());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "# >>> [F] cannot build " + key + " " + name + ": " + e);
            return null;
        }
    }
}
