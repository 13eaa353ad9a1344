/*
 * Routes a game's calls and an Android app's lifecycle through one lazily built singleton to
 * channel-side dispatchers, and routes results back to a single IFusionSDKListener.
 * onAppAttachBaseContext has to run first: it loads plugin configuration into sdkParameters and
 * metaData, which the getters read, and creates the IApplicationListener objects named in metadata
 * that later application callbacks fan out to. API calls written with checkMainThread run inline
 * on the main thread and are otherwise posted to a main-looper Handler. Activity callbacks go to
 * activityBridge and then, for most, to activityDispatcher, unless ChannelActivityHelper reports
 * the callback as injected. init requires setSDKListener first and moves initState from -1 to 0; a
 * successful init response moves it to 1, and published events chain through mReceiver into
 * configure and then a ready notification for the dispatcher.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.common.ChannelActivityHelper;
import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.common.MainThreadChecker;
import com.galsavan.android.common.Numeric;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.common.network.NetworkListener;
import com.galsavan.android.event.EventPublisher;
import com.galsavan.android.event.EventSubscribe;
import com.galsavan.android.fusion.api.ConfigManager;
import com.galsavan.android.fusion.api.FusionApi;
import com.galsavan.android.fusion.api.request.AuthorizeRequest;
import com.galsavan.android.fusion.api.request.InitRequest;
import com.galsavan.android.fusion.api.response.TokenResponse;
import com.galsavan.android.fusion.lifecycle.ActivityCallbackBridge;
import com.galsavan.android.fusion.lifecycle.ActivityLifecycleDispatcher;
import com.galsavan.android.fusion.lifecycle.ApplicationLifecycleDispatcher;
import com.galsavan.android.fusion.open.consts.FusionCode;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.iface.IApplicationListener;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.galsavan.android.fusion.plugin.PluginFactory;
import com.galsavan.android.stat.StatReporter;
import com.galsavan.android.utils.LazyDevice;
import com.sydevo.android.utils.ActivityTracker;
import com.sydevo.android.utils.AppUtils;
import com.sydevo.android.utils.ApplicationContextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only initState and the two static flags are atomic; the order-parameter maps and the other
 * fields are plain and unsynchronized, so their consistency rests on callers staying on one
 * thread.
 */
public class FusionSDK {
    private static final String logTag;

    /**
     * Receives the Application-level callbacks (attach, create, configuration, memory, terminate)
     * before the metadata-declared IApplicationListener objects do.
     */
    private final ApplicationLifecycleDispatcher applicationDispatcher = new ApplicationLifecycleDispatcher();
    /**
     * Installed as ChannelActivityHelper's delegate bridge in the constructor, and also called
     * directly by the activity forwarders below, which invoke it before activityDispatcher.
     */
    private final ActivityCallbackBridge activityBridge = new ActivityCallbackBridge();
    /**
     * Target of the game-facing API calls such as login, pay, exit and openUserCenter, and of most
     * activity callbacks; it also receives the activity-tracking flag in onAppCreate and the ready
     * notification posted from mReceiver.
     */
    private final ActivityLifecycleDispatcher activityDispatcher = new ActivityLifecycleDispatcher();

    /**
     * Rebuilt in onAppAttachBaseContext: cleared, then filled with proxy listeners in metadata
     * order, followed by the game application listener. onAppCreate, onAppConfigurationChanged and
     * onTerminate iterate it in that order; onLowMemory and onTrimMemory do not reach it.
     */
    private List<IApplicationListener> applicationListeners;
    /**
     * Assigned in both onAppAttachBaseContext and onAppCreate; getApplication returns null before
     * either has run.
     */
    private Application application;
    /**
     * Activity from the latest init call, since initContext overwrites it on every call, including
     * repeated ones. It stays null before init, which is why preprocessing defers itself; it is
     * the activity handed to authorize, the mReceiver handlers and the runOnMainThread fallback.
     */
    private Activity context;
    /**
     * Bound to the main looper in the constructor, so runnables posted through it run on the main
     * thread whatever thread posted them.
     */
    private Handler handler;
    /**
     * Null until the first auth result; onAuthResult stores each new token, and onLogout replaces
     * it with an empty FusionToken rather than null.
     */
    private FusionToken fusionToken;
    /**
     * Loaded from plugin configuration in onAppAttachBaseContext. Every getter over it tests for
     * null first and returns its fallback value, so calls made before loading do not fail.
     */
    private FusionParameters sdkParameters;
    /**
     * Metadata bundle loaded alongside sdkParameters. Unlike the sdkParameters getters, the
     * getParameter overloads read it without a null test, so they require onAppAttachBaseContext
     * to have run.
     */
    private Bundle metaData;
    /**
     * Set to true by startNetcore, which onAppCreate calls; being static, it is shared by the
     * whole process.
     */
    private static AtomicBoolean netcoreStarted;
    /**
     * Static switch read by the deprecated one-argument onCreate: true makes it forward with a
     * null Bundle, false makes it only log. Set through setOnCreateCompatible.
     */
    private static AtomicBoolean onCreateCompatible;
    private ConfigManager configManager;
    /**
     * Set by setAccessSdkVersionCode and copied into the InitRequest built by configure and the
     * AuthorizeRequest built by authorize at the moment each is built; it is the empty string
     * until set.
     */
    private String accessSdkVersion;
    /**
     * Free-form order parameters managed through put, remove and cleanup. Entries with null or
     * empty values are kept here but dropped by getOrderExtraParameters.
     */
    private HashMap<String, String> orderExtraParams;
    /**
     * Handled the same way as orderExtraParams, for the signature parameters exposed through
     * getOrderSignatureExtraParameters.
     */
    private HashMap<String, String> orderSignatureParams;
    /**
     * The one game listener. Most result callbacks return quietly when it is null; onExitRequest
     * and onExitResult instead kill the process on a continue or exit result, and checkAndInit
     * kills the process when init is called without it.
     */
    private IFusionSDKListener sdkListener;
    /**
     * Init progress: -1 means not started or failed, 0 means started by initContext and waiting,
     * and 1 means succeeded. initContext moves -1 to 0, a success response moves 0 to 1, and a
     * failure response resets it to -1 so init can start again.
     */
    private AtomicInteger initState;
    /**
     * Copy of the last successful InitResponse, replayed to the listener when init is called again
     * after success.
     */
    private InitResponse initResponse;
    /**
     * Override for getZoneId; while it is null or empty the getter falls back to the
     * fusion_zone_id parameter. configure sets it to an empty string.
     */
    private String zoneId;
    /**
     * Override for getZoneDesc, with the same fallback to fusion_zone_desc and the same reset by
     * configure.
     */
    private String zoneDesc;

    /**
     * Set when preprocessing runs before any init has supplied an activity; initContext then calls
     * preprocessing on the next -1 to 0 transition. The flag is never cleared, so a later
     * transition after an init failure repeats preprocessing.
     */
    private boolean preprocessPending;


    static {
        // Runs once, on first use of the class and ahead of the singleton's construction, so the
        // native library backing the native methods is loaded through SoLoader before any of them
        // can be called.
        logTag = "FusionSDK";
        netcoreStarted = new AtomicBoolean(false);
        onCreateCompatible = new AtomicBoolean(false);
        SoLoader.loadLibrary("fusion-jni");
    }

    /**
     * Holder idiom: the JVM builds instance when getInstance first touches this class, once per
     * process, without explicit locking.
     */
    private static class SingletonHolder {
        private static final FusionSDK instance = new FusionSDK();
    }

    @KeepIt
    public static FusionSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs once, via SingletonHolder, on whichever thread first calls getInstance. checkMainThread
     * only logs here, so construction continues off the main thread, and the Handler is still
     * bound to the main looper.
     */
    private FusionSDK() {
        handler = null;
        fusionToken = null;
        accessSdkVersion = "";
        orderExtraParams = new HashMap<>();
        orderSignatureParams = new HashMap<>();
        initState = new AtomicInteger(-1);
        zoneId = null;
        zoneDesc = null;
        preprocessPending = false;
        int versionCode = versionCode();
        Log.i(logTag, "# >>> [F] Fusion SDK Version Code: " + versionCode);
        // Registering the bridge here means ChannelActivityHelper holds it from the moment the
        // singleton exists, before any lifecycle forwarding.
        ChannelActivityHelper.get().setActivityDelegateBridge(activityBridge);
        checkMainThread("constructor");
        handler = new Handler(Looper.getMainLooper());
        sdkListener = null;
        applicationListeners = new ArrayList<>(2);
        configManager = new ConfigManager();
    }

    /**
     * Turns a class name from metadata into a listener by reflection. Null or empty names yield
     * null. A missing class, or one that cannot be instantiated or accessed, prints a stack trace
     * and yields null, and callers skip it. A class that loads but does not implement
     * IApplicationListener fails the cast with a ClassCastException that is not caught here.
     */
    private IApplicationListener createApplicationListener(Application appInstance, String name) {
        if (name == null)
            return null;

        if (FusionTools.isNullOrEmpty(name))
            return null;

        // A leading dot is resolved against the SDK package. For example ".Foo" becomes
        // "com.galsavan.android.fusion.Foo".
        if (name.startsWith("."))
            name = "com.galsavan.android.fusion" + name;

        try {
            // Class.forName uses this class's loader, so the named class must be visible to it;
            // newInstance needs a no-argument constructor.
            Class klass = Class.forName(name);
            return (IApplicationListener) klass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    @KeepIt
    @SuppressWarnings("unused")
    public static void startNetcore() {
        // The previous value from getAndSet is discarded, so repeated calls simply leave the flag
        // true.
        netcoreStarted.getAndSet(true);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public static void stopNetcore() {
        netcoreStarted.get();
    }

    public static native int gpd(String key, HashMapParcelable result);

    public static native void a(Context ctx, String deviceId, String sdkVer, String title, String name,
                                String channelId, String channelName, String host, String appId,
                                PaymentParameters params);

    public static native void i(FusionPluginUserHelper userPlugin, FusionPluginPayHelper payPlugin);

    public static native void r(String channelName);

    public static native String re(String value);

    public static native String s(String value);


    public native void nativeFusionSDKParametersParse(String data);

    public native void nativePlatformSDKParametersParse(String data);

    public static native void f(int requestCode, int resultCode, int data);

    public void onActivityFinish(int requestCode, int resultCode, int data) {
        FusionSDK.f(requestCode, resultCode, data);
    }

    public native String nativeGetFusionSDKParameter(String key);

    public static String getApi(String path) {
        return FusionApi.getApi(path);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public static int versionCode() {
        return FusionVersion.getVersionCode();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public static String versionName() {
        return FusionVersion.getVersionName();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void any(final Activity activity, final String key, final Map<String, String> params) {
        // Runs inline on the main thread and is posted otherwise. On the posted path the caller
        // returns before callAny runs, and params is copied only when the runnable executes, so
        // any change the caller makes to the map in between is seen.
        if (this.checkMainThread("exit")) {
            this.callAny(activity, key, params);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed any");
                    callAny(activity, key, params);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void attachBaseContext(Activity activity, Context base) {
        // Each activity forwarder first calls isInjected with its own flag constant (the two
        // onCreate overloads share one); on true it returns without touching activityBridge or
        // activityDispatcher. This forwarder and the instance-state, window-focus and pre-back
        // forwarders reach only the bridge.
        if (ChannelActivityHelper.get().isInjected(activity, 2L))
            return;

        this.activityBridge.attachBaseContext(activity, base);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void cleanupOrderExtraParameters() {
        orderExtraParams.clear();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void cleanupOrderSignatureExtraParameters() {
        orderSignatureParams.clear();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void consumeItem(final String itemId) {
        // Same inline-or-post pattern as the other API calls; off the main thread, the dispatcher
        // receives the item id on a later looper turn.
        if (this.checkMainThread("consumeItem")) {
            this.activityDispatcher.consumeItem(itemId);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed consumeItem");
                    FusionSDK.this.activityDispatcher.consumeItem(itemId);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void exit(final Activity activity) {
        if (this.checkMainThread("exit")) {
            this.exitInternal(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed exit");
                    exitInternal(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getAccessSdkVersionCode() {
        return this.accessSdkVersion;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public int getAppId() {
        // Missing parameters and a missing key both give 0, and in that case configure and
        // authorize send that 0 as the app id.
        if (sdkParameters == null)
            return 0;

        if (sdkParameters.contains("fusion_app_id")) {
            return sdkParameters.getInt("fusion_app_id");
        } else {
            return 0;
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getAppKey() {
        // Missing parameters or key give an empty string, which then goes into configure's and
        // authorize's requests.
        if (sdkParameters == null)
            return "";

        if (sdkParameters.contains("fusion_app_key")) {
            return sdkParameters.getString("fusion_app_key");
        } else {
            return "";
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public Application getApplication() {
        return application;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getAuthURL() {
        return FusionApi.getApi("user/gettoken");
    }

    @KeepIt
    @SuppressWarnings("unused")
    public int getChannelId() {
        if (sdkParameters == null)
            return 0;

        if (sdkParameters.contains("fusion_channel")) {
            return sdkParameters.getInt("fusion_channel");
        } else {
            return 0;
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public Activity getContext() {
        return this.context;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public FusionToken getFusionToken() {
        return fusionToken;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getFusionUrl() {
        // Returns null, not an empty string, when the value is absent; onAppAttachBaseContext
        // treats null and empty alike and terminates the process.
        if (sdkParameters == null)
            return null;

        if (sdkParameters.contains("fusion_url")) {
            return sdkParameters.getString("fusion_url");
        } else {
            return null;
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public Context getMainContext() {
        // Returns the same Activity field as getContext; both are null until init.
        return this.context;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public Bundle getMetaData() {
        return this.metaData;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public HashMap<String, String> getOrderExtraParameters() {
        // Returns a new map, so callers cannot change the stored parameters through it. Keys are
        // iterated over an array snapshot, and null or empty values are dropped; for example {a=1,
        // b=} yields {a=1}.
        HashMap<String, String> build = new HashMap<String, String>();
        for (Object key : orderExtraParams.keySet().toArray()) {
            String temp = orderExtraParams.get(key);

            if (!TextUtils.isEmpty(temp)) {
                build.put((String) key, temp);
            }
        }

        return build;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public HashMap<String, String> getOrderSignatureExtraParameters() {
        // Produces the same filtered copy as getOrderExtraParameters, over the signature
        // parameters.
        HashMap<String, String> build = new HashMap<String, String>();
        for (Object key : orderSignatureParams.keySet().toArray()) {
            String temp = orderSignatureParams.get(key);

            if (!TextUtils.isEmpty(temp)) {
                build.put((String) key, temp);
            }
        }

        return build;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public int getParameter(String key, int defaultValue) {
        // Bundle.getInt returns defaultValue when the key is missing or holds a value that is not
        // an int.
        return this.metaData.getInt(key, defaultValue);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getParameter(String key, String defaultValue) {
        // Only String, Integer, Float, Double and Boolean values are converted: Integer 1001
        // becomes "1001" and Boolean true becomes "true", while a Long or any other type returns
        // defaultValue, just as a missing key does.
        if (this.metaData.containsKey(key) == false)
            return defaultValue;

        Object value = this.metaData.get(key);
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Integer) {
            return Integer.toString((Integer) value);
        } else if (value instanceof Float) {
            return Float.toString((Float) value);
        } else if (value instanceof Double) {
            return Double.toString((Double) value);
        } else if (value instanceof Boolean) {
            return Boolean.toString((Boolean) value);
        }

        return defaultValue;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean getParameter(String key, boolean defaultValue) {
        // Bundle.getBoolean returns defaultValue when the key is missing or holds a value that is
        // not a boolean.
        return this.metaData.getBoolean(key, defaultValue);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public int getSDKParameter(String key, int defaultValue) {
        if (sdkParameters != null && sdkParameters.contains(key)) {
            return sdkParameters.getInt(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Unlike the other overloads, this one takes no default and returns an empty string when
     * parameters or key are missing.
     */
    public String getSDKParameter(String key) {
        if (sdkParameters != null && sdkParameters.contains(key)) {
            return sdkParameters.getString(key);
        } else {
            return "";
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean getSDKParameter(String key, boolean defaultValue) {
        if (sdkParameters != null && sdkParameters.contains(key)) {
            return sdkParameters.getBoolean(key);
        } else {
            return defaultValue;
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public FusionParameters getSDKParams() {
        return this.sdkParameters;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public int getSubChannelId() {
        if (sdkParameters == null)
            return 0;

        if (sdkParameters.contains("fusion_sub_channel")) {
            return sdkParameters.getInt("fusion_sub_channel");
        } else {
            return 0;
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getVersionCode() {
        if (sdkParameters == null)
            return "";

        if (sdkParameters.contains("fusion_sdk_version_code")) {
            return sdkParameters.getString("fusion_sdk_version_code");
        } else {
            return "";
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getZoneDesc() {
        // A non-empty override wins. Once configure has set it to an empty string, the
        // fusion_zone_desc parameter is returned instead, or an empty string if that parameter is
        // absent.
        if (!TextUtils.isEmpty(zoneDesc)) {
            return zoneDesc;
        }
        return getZoneDescFromParams();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String getZoneId() {
        // Uses the same fallback as getZoneDesc, but the parameter path yields "-1" when
        // parameters or key are missing.
        if (!TextUtils.isEmpty(zoneId)) {
            return zoneId;
        }
        return getZoneIdFromParams();
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean hasAny(Activity activity, String feature) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call hasAny");
        // Unlike the posted API calls, this runs on the calling thread and returns the
        // dispatcher's answer synchronously.
        return activityDispatcher.hasAny(activity, feature);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean hasForum() {
        // Missing parameters or key give false; the value is kept boxed, and the return maps a
        // null to false.
        if (null == sdkParameters) {
            return false;
        }
        Boolean has_forum = false;
        if (sdkParameters.contains("has_forum")) {
            has_forum = sdkParameters.getBoolean("has_forum");
        }
        Log.i(FusionSDK.logTag, "# >>> [F] hasForum: " + has_forum);
        return has_forum != null ? has_forum : false;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean hasVPlayer() {
        // Follows the same rule as hasForum, for the has_vplayer key.
        if (null == sdkParameters) {
            return false;
        }
        Boolean has_vplayer = false;
        if (sdkParameters.contains("has_vplayer")) {
            has_vplayer = sdkParameters.getBoolean("has_vplayer");
        }
        Log.i(FusionSDK.logTag, "# >>> [F] hasVPlayer: " + has_vplayer);
        return has_vplayer != null ? has_vplayer : false;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void init(final Activity activity) {
        // init goes through checkAndInit, which kills the process if no listener is set yet, so
        // setSDKListener must come first; see setSDKListener for the threading caveat.
        if (this.checkMainThread("init")) {
            this.checkAndInit(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed init");
                    checkAndInit(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean initialized() {
        // True only after onInitResponse has moved initState from 0 to 1; a later failure response
        // makes it false again.
        return this.initState.get() == 1;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean isAuth() {
        // True whenever FusionApi returns a non-null URL for the token path.
        return getAuthURL() != null;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean isDebugMode() {
        if (sdkParameters == null)
            return false;

        if (sdkParameters.contains("fusion_debug_mode")) {
            return sdkParameters.getBoolean("fusion_debug_mode");
        } else {
            return false;
        }
    }

    public boolean isSplashRequired() {
        if (sdkParameters == null)
            return false;

        // Only "true" or "1", compared case-insensitively, count: "TRUE" gives true, "yes" or "0"
        // give false, and a null string gives false because equalsIgnoreCase(null) is false.
        if (sdkParameters.contains("fusion_splash")) {
            String temp = sdkParameters.getString("fusion_splash");

            return ("true".equalsIgnoreCase(temp)) || ("1".equalsIgnoreCase(temp));
        } else {
            return false;
        }
    }

    public boolean launcherActivityIsSplashActivity() {
        // Asks the package manager which activity handles MAIN/LAUNCHER for this app's own package
        // and compares its class name. The context comes from the last init call, so if init has
        // not run, or no launcher activity resolves and info is null, the resulting exception is
        // caught and false is returned.
        try {
            String packageName = FusionSDK.getInstance().getContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ResolveInfo info = FusionSDK.getInstance().getContext().getPackageManager()
                    .resolveActivity(intent, 0);
            if ("com.galsavan.android.fusion.options.SplashActivity".equals(info.activityInfo.name)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void login(final Activity activity) {
        if (this.checkMainThread("login")) {
            this.activityDispatcher.login(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed login");
                    activityDispatcher.login(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void logout(final Activity activity) {
        if (this.checkMainThread("logout")) {
            this.activityDispatcher.logout(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed logout");
                    activityDispatcher.logout(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ChannelActivityHelper.get().isInjected(activity, 33554432L))
            return;

        this.activityBridge.onActivityResult(activity, requestCode, resultCode, data);
        this.activityDispatcher.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onAntiAddiction(int result, String data) {
        if (this.sdkListener == null) {
            return;
        }

        this.sdkListener.onExitResponse(result, data);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onAppAttachBaseContext(Application application, Context base) {
        Log.i(logTag, "# >>> [F] onAppAttachBaseContext");

        // 初始化
        AppUtils.init(application);

        this.applicationDispatcher.attachBaseContext(application, base);
        this.application = application;
        // Clearing first keeps a repeated attach from adding the same listeners twice.
        this.applicationListeners.clear();
        this.configManager.init(base);
        PluginFactory.getInstance().loadPluginConfig(base);
        // The getters used below depend on these two assignments, so they must stay ahead of
        // getFusionUrl and the metadata lookups.
        sdkParameters = PluginFactory.getInstance().getFusionSDKParameters(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        String url = getFusionUrl();

        // An empty or missing URL terminates the process; nothing after this runs, so no
        // application listeners are created.
        if (TextUtils.isEmpty(url)) {
            Log.e(logTag, "# >>> [F] 请检查配置文件");
            Process.killProcess(Process.myPid());
            return;
        }

        configManager.setFusionUrl(url);
        // The base URL is read back from configManager after setFusionUrl, so FusionApi gets
        // whatever configManager holds once the URL is set.
        FusionApi.setBaseUrl(this.configManager.getBaseUrl());
        // Domains are null when fusion_domains is absent; apply runs only after both the URL and
        // the domains have been set.
        this.configManager.setDomains(this.getDomainsFromParams());
        this.configManager.apply();

        if (this.metaData.containsKey("fusion_application_proxy")) {
            String proxy = this.metaData.getString("fusion_application_proxy");

            if (!TextUtils.isEmpty(proxy)) {
                // Comma-separated class names, split without trimming: ".A,,com.x.B" gives ".A"
                // (resolved against the SDK package), an empty item that is skipped, and
                // "com.x.B". The item " .A", with a leading space, does not start with a dot, so
                // Class.forName fails and it is skipped.
                String[] array = proxy.split(",");

                for (String item : array) {
                    if (TextUtils.isEmpty(item))
                        continue;

                    Log.i(logTag, "# >>> [F] add a new application listener: " + item);
                    IApplicationListener listener = createApplicationListener(application, item);
                    if (listener != null)
                        applicationListeners.add(listener);
                }
            }
        }

        if (this.metaData.containsKey("fusion_game_application")) {
            // The game application listener is added after the proxies, so it receives each later
            // listener callback last; a missing or unloadable class only logs an error.
            String gameApp = this.metaData.getString("fusion_game_application");
            IApplicationListener gameListener = createApplicationListener(application, gameApp);
            if (gameListener != null) {
                Log.i(logTag, "# >>> [F] add a game application listener: " + gameApp);
                applicationListeners.add(gameListener);
            } else {
                Log.e(logTag, "# >>> [F] add a game application listener: " + gameApp + " failed!");
            }

        }

        // Listeners receive the base Context here, not the Application.
        for (IApplicationListener listener : applicationListeners) {
            listener.attachBaseContext(base);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {

        // The dispatcher is notified first, then the listeners in list order.
        applicationDispatcher.onConfigurationChanged(application, newConfig);

        for (IApplicationListener listener : applicationListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onAppCreate(Application application) {
        // Because application is also assigned here, getApplication returns it after onAppCreate
        // whether or not onAppAttachBaseContext ran; the listeners, however, exist only if it did.
        this.application = application;
        ApplicationContextHelper.initApplicationContext(application.getApplicationContext());
        ApplicationContextHelper.initApplication(application);
        // When automatic tracking cannot start, the dispatcher is told so, and the log warns that
        // the caller must drive ActivityTracker by hand.
        boolean tracking = ActivityTracker.get().beginTrackingIfPossible(application);

        this.activityDispatcher.setActivityTracking(tracking);

        if (!tracking) {
            Log.w(logTag, "# >>> [F] Automatic activity tracking not available on this API level, caller must invoke ActivityTracker methods manually!");
        }

        this.applicationDispatcher.onCreate(application);
        FusionSDK.startNetcore();

        // Listeners receive onCreate after the dispatcher and after startNetcore.
        for (IApplicationListener listener : applicationListeners) {
            listener.onCreate();
        }
    }

    public void onAuthResult(FusionToken response) {
        // The token is stored before the event is published and before the listener runs, so both
        // can read it through getFusionToken; the event is published even when no listener is set.
        this.fusionToken = response;

        if (FusionAider.isDebugMode()) {
            if (response.isSuccess()) {
                Log.d(FusionSDK.logTag, "# >>> [F] authorized success");
            } else {
                Log.e(FusionSDK.logTag, "# >>> [F] authorization failed");
            }
        }
        EventPublisher.instance().publish(16781324, response);
        if (this.sdkListener != null) {
            this.sdkListener.onAuthResponse(response);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onBackPressed(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 2097152L))
            return;

        this.activityBridge.onBackPressed(activity);
        this.activityDispatcher.onBackPressed(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (ChannelActivityHelper.get().isInjected(activity, 2147483648L))
            return;

        this.activityBridge.onConfigurationChanged(activity, newConfig);
        this.activityDispatcher.onConfigurationChanged(activity, newConfig);
    }

    @Deprecated
    @KeepIt
    @SuppressWarnings("unused")
    public void onCreate(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 8L))
            return;

        // With compatibility on, the forwarded call repeats the isInjected check with the same
        // flag before reaching the bridge and the dispatcher.
        if (onCreateCompatible.get()) {
            this.onCreate(activity, null);
        } else {
            Log.i(logTag, "# >>> [F] 请调用onCreate(Activity activity, Bundle savedInstanceState)");
            Log.d(logTag, "# >>> [F] 请调用onCreate(Activity activity, Bundle savedInstanceState)");
            Log.w(logTag, "# >>> [F] 请调用onCreate(Activity activity, Bundle savedInstanceState)");
            Log.e(logTag, "# >>> [F] 请调用onCreate(Activity activity, Bundle savedInstanceState)");
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (ChannelActivityHelper.get().isInjected(activity, 8L))
            return;

        this.activityBridge.onCreate(activity, savedInstanceState);
        this.activityDispatcher.onCreate(activity, savedInstanceState);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onDestroy(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 32L))
            return;

        this.activityBridge.onDestroy(activity);
        this.activityDispatcher.onDestroy(activity);
    }

    /**
     * 退出游戏回调
     */
    @KeepIt
    @SuppressWarnings("unused")
    public void onExitRequest(int result) {
        // With CODE_EXIT_CONTINUE, pending requests are cancelled first. Without a listener, that
        // code kills the process and other codes are dropped; with a listener, any code is passed
        // on with empty data, and an exception the listener throws is printed and swallowed.
        if (FusionCode.CODE_EXIT_CONTINUE == result) {
            SequenceNumber.getInstance().cancelRequestAll();
        }
        Log.i(FusionSDK.logTag, "# >>> [F] onExitResult: [" + this.sdkListener + "] called");
        if (this.sdkListener == null) {
            if (FusionCode.CODE_EXIT_CONTINUE == result) {
                Process.killProcess(Process.myPid());
            }
            return;
        }

        try {
            Log.i(FusionSDK.logTag, "# >>> [F] onExitResult: [" + this.sdkListener + "] cancel");
            this.sdkListener.onExitResponse(result, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏回调
     *
     * @param exit <tt>true</tt>退出游戏<br/><tt>false</tt>继续游戏
     */
    @KeepIt
    @SuppressWarnings("unused")
    public void onExitResult(boolean exit) {
        // true maps to CODE_EXIT_CONTINUE and false to CODE_EXIT_CANCEL, so the listener sees the
        // same codes as from onExitRequest. true also cancels pending requests, and it kills the
        // process when no listener is set.
        if (exit) {
            SequenceNumber.getInstance().cancelRequestAll();
        }
        Log.i(FusionSDK.logTag, "# >>> [F] onExitResult: [" + this.sdkListener + "] called");
        if (this.sdkListener == null) {
            if (exit) {
                Process.killProcess(Process.myPid());
            }
            return;
        }

        try {
            if (exit) {
                Log.i(FusionSDK.logTag, "# >>> [F] onExitResult: [" + this.sdkListener + "] continue");
                this.sdkListener.onExitResponse(FusionCode.CODE_EXIT_CONTINUE, "");
            } else {
                Log.i(FusionSDK.logTag, "# >>> [F] onExitResult: [" + this.sdkListener + "] cancel");
                this.sdkListener.onExitResponse(FusionCode.CODE_EXIT_CANCEL, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onInitResponse(int result, InitResponse initResponse) {
        // initResponse is dereferenced for this log before any test, so a null response throws
        // here and neither the state nor the listener is touched.
        Log.i(logTag, "# >>> [F] onInitResponse: [" + this.sdkListener + "] -> " + initResponse
                .getExtension());
        //缓存成功的结果下来。
        if (result == FusionCode.CODE_INIT_SUCCESS) {
            Log.i(logTag, "# >>> [F] 缓存sdk初始化成功onInitResponse: ");
            this.initResponse = new InitResponse(initResponse.isSDKExit(), initResponse
                    .getExtension());
            // The compareAndSet starts from 0 only, so a success that arrives while the state is
            // -1 (init never called, or after a failure) is cached but leaves initialized() false.
            initState.compareAndSet(0, 1);
        } else if (result == FusionCode.CODE_INIT_FAIL) {
            // A failure resets the state to -1 from any value, letting the next init begin again;
            // result codes other than success and failure leave the state as it is.
            initState.set(-1);
        }

        if (this.sdkListener != null) {
            Log.e(FusionSDK.logTag, "# >>> [F] mListener != null");
            // The listener receives the object passed in, not the cached copy.
            this.sdkListener.onInitResponse(result, initResponse);
        } else {
            Log.e(logTag, "# >>> [F] mListeners is null!");
        }
    }

    @Deprecated
    @KeepIt
    @SuppressWarnings("unused")
    public void onLoginResult(int result, String data) {
        // data is also passed as extra; the three-argument form forwards only result and data.
        this.onLoginResult(result, data, data);
    }

    public void onLoginResult(int result, String data, String extra) {
        if (this.sdkListener != null) {
            Log.e(FusionSDK.logTag, "# >>>直接发给客户端 [F]");
            this.sdkListener.onLoginResponse(result, data);
        } else {
            Log.e(FusionSDK.logTag, "# >>>直接发给客户端 [F] mListener是空的");
        }
    }

    public void onLoginVerify(int statusCode, FusionToken response) {

        // Only CODE_LOGIN_SUCCESS reaches the listener, as onAuthResponse; unlike onAuthResult,
        // this neither stores the token nor publishes an event.
        if (null == this.sdkListener) {
            Log.e(FusionSDK.logTag, "# >>>直接发给空中检验 mListener == null");
            return;
        }
        if (statusCode == FusionCode.CODE_LOGIN_SUCCESS) {
            this.sdkListener.onAuthResponse(response);
            Log.e(FusionSDK.logTag, "# >>>直接发给后台检验 [F] response:" + response);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onLogout(int result, String data) {
        // The token is replaced with an empty FusionToken before the listener runs, whether or not
        // a listener is set.
        this.fusionToken = new FusionToken();
        if (this.sdkListener != null) {
            this.sdkListener.onLogoutResponse(result, data);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onLowMemory(Application application) {
        // Only the dispatcher hears of low memory; the metadata listeners are not notified.
        this.applicationDispatcher.onLowMemory(application);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onNewIntent(Activity activity, Intent intent) {
        if (ChannelActivityHelper.get().isInjected(activity, 131072L))
            return;

        this.activityBridge.onNewIntent(activity, intent);
        this.activityDispatcher.onNewIntent(activity, intent);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onPause(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 2048L))
            return;

        this.activityBridge.onPause(activity);
        this.activityDispatcher.onPause(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onPayResult(int result, String data) {
        if (this.sdkListener == null)
            return;

        this.sdkListener.onPayResponse(result, data);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public boolean onPreBackPressed(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 1048576L))
            return false;

        // Injected callbacks return false; otherwise the bridge decides, and activityDispatcher is
        // not consulted.
        return this.activityBridge.onPreBackPressed(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.e(logTag, "# >>> permissions: " + permissions);

        if (ChannelActivityHelper.get().isInjected(activity, 8589934592L))
            return;
        this.activityBridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        this.activityDispatcher.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onRestart(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 32768L))
            return;

        this.activityBridge.onRestart(activity);
        this.activityDispatcher.onRestart(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (ChannelActivityHelper.get().isInjected(activity, 536870912L))
            return;

        // Instance state goes to the bridge only; activityDispatcher does not receive it.
        this.activityBridge.onRestoreInstanceState(activity, savedInstanceState);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onResume(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 8192L))
            return;

        this.activityBridge.onResume(activity);
        this.activityDispatcher.onResume(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (ChannelActivityHelper.get().isInjected(activity, 134217728L))
            return;

        this.activityBridge.onSaveInstanceState(activity, outState);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onStart(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 128L))
            return;

        this.activityBridge.onStart(activity);
        this.activityDispatcher.onStart(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onStop(Activity activity) {
        if (ChannelActivityHelper.get().isInjected(activity, 512L))
            return;

        this.activityBridge.onStop(activity);
        this.activityDispatcher.onStop(activity);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onSwitchAccount() {
        if (this.sdkListener != null) {
            this.sdkListener.onSwitchAccount();
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onSwitchAccount(String data) {
        // The listener hears of the switch first; a non-empty data string then starts a fresh
        // authorize, whose token reaches the listener later through onAuthResult.
        if (this.sdkListener != null) {
            this.sdkListener.onSwitchAccount();
        }

        if (!TextUtils.isEmpty(data)) {
            this.authorize(data);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onTerminate(Application application) {
        this.applicationDispatcher.onTerminate(application);
        // Pending requests are cancelled after the dispatcher runs and before the listeners do.
        SequenceNumber.getInstance().cancelRequestAll();

        for (IApplicationListener listener : applicationListeners) {
            listener.onTerminate();
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onTrimMemory(Application application, int level) {
        this.applicationDispatcher.onTrimMemory(application, level);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (ChannelActivityHelper.get().isInjected(activity, 8388608L))
            return;

        this.activityBridge.onWindowFocusChanged(activity, hasFocus);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void openCustomerService(final Activity activity) {
        if (this.checkMainThread("openCustomerService")) {
            this.openCustomerServiceInternal(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed openCustomerService");
                    openCustomerServiceInternal(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void openForum(final Activity activity) {
        Log.i(FusionSDK.logTag, "# >>> [F] call openForum");
        if (this.checkMainThread("openForum")) {
            // openForumInternal rechecks hasForum when it actually runs, so a posted call reads
            // the configuration at that later time.
            this.openForumInternal(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed openForum");
                    openForumInternal(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void openUserCenter(final Activity activity) {
        if (this.checkMainThread("openUserCenter")) {
            this.openUserCenterInternal(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed openUserCenter");
                    openUserCenterInternal(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void openVPlayer(final Activity activity) {
        Log.i(FusionSDK.logTag, "# >>> [F] call openVPlayer");
        if (this.checkMainThread("openVPlayer")) {
            this.openVPlayerInternal(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed openVPlayer");
                    openVPlayerInternal(activity);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void pay(final Activity activity, final PaymentParameters params) {
        Log.i(FusionSDK.logTag, "# >>> [F] fusionsdk pay");
        if (this.checkMainThread("pay")) {
            // params is handed over by reference, so on the posted path the dispatcher sees the
            // object as it is when the runnable runs.
            this.activityDispatcher.pay(activity, params);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed pay");
                    activityDispatcher.pay(activity, params);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void postDelayed(Runnable runnable, long delayMillis) {
        // The null branch logs and drops the runnable instead of running it.
        if (this.handler != null) {
            this.handler.postDelayed(runnable, delayMillis);
        } else {
            Log.e(FusionSDK.logTag, "# >>> [F] handler is null");
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void preprocessing() {
        Log.i(FusionSDK.logTag, "# >>> [F] preprocessing");
        // Before init there is no activity, so the call is only recorded in preprocessPending and
        // replayed by initContext; afterwards LazyDevice is initialized with the init activity on
        // the calling thread.
        if (this.context == null) {
            Log.i(FusionSDK.logTag, "# >>> [F] preprocessing mContext == null" + this.context);
            preprocessPending = true;
            return;
        }

        LazyDevice.getInstance().initialize(this.context);
    }


    @KeepIt
    @SuppressWarnings("unused")
    public void putOrderExtraParameter(String key, String value) {
        // A repeated key overwrites its value; null and empty values are stored but filtered out
        // by getOrderExtraParameters.
        orderExtraParams.put(key, value);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void putOrderSignatureExtraParameter(String key, String value) {
        orderSignatureParams.put(key, value);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String removeOrderExtraParameter(String key) {
        // Returns the removed value, or null when the key was absent.
        return orderExtraParams.remove(key);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public String removeOrderSignatureExtraParameter(String key) {
        return orderSignatureParams.remove(key);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void runOnMainThread(Runnable runnable) {
        // The handler exists from construction, so the Activity fallback matters only if the
        // handler were null; with both null, the runnable is silently dropped. Posting defers the
        // work even when the caller is already on the main thread.
        if (this.handler != null) {
            this.handler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void setAccessSdkVersionCode(String versionCode) {
        // Read when configure and authorize build their requests, so it must be set before them to
        // be included.
        this.accessSdkVersion = versionCode;
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void setActivityCallback(IActivityCallback value) {
        // Set directly on the calling thread, with no main-thread check.
        this.activityDispatcher.setCallback(value);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void setOnCreateCompatible(boolean compatible) {
        FusionSDK.onCreateCompatible.set(compatible);
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void setSDKListener(final IFusionSDKListener listener) {
        Log.i(logTag, "# >>> [F] set listener");
        // Off the main thread, the assignment is posted and takes effect on a later looper turn.
        // An init made inline on the main thread before then still sees no listener and kills the
        // process, whereas an init posted later to the same handler queues behind this one.
        if (this.checkMainThread("set listener")) {
            Log.i(logTag, "# >>> [F] checkRunMainThread set listener");
            this.setListenerInternal(listener);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed set listener");
                    setListenerInternal(listener);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void submitExtraData(final Activity activity, final ExtraParameters params) {
        // params.toString() runs before anything else, so null params throw here.
        Log.d(FusionSDK.logTag, "# >>> [F] extra: " + params.toString());
        try {
            // The stat report runs synchronously on the calling thread, before the main-thread
            // check. uid comes from the token only when one is present and successful and is an
            // empty string otherwise, and any exception from the report is ignored.
            String uid = null != fusionToken && fusionToken.isSuccess() ? fusionToken.getUKey() : "";
            StatReporter.reportRoleData(uid, params);
        } catch (Exception ignore) {
        }
        if (this.checkMainThread("submit")) {
            this.activityDispatcher.submitExtraData(activity, params);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed submit");
                    activityDispatcher.submitExtraData(activity, params);
                }
            });
        }
    }

    @KeepIt
    @SuppressWarnings("unused")
    public void switchLogin(final Activity activity) {
        if (this.checkMainThread("switch")) {
            this.activityDispatcher.switchLogin(activity);
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(FusionSDK.logTag, "# >>> [F] fixed switch");
                    activityDispatcher.switchLogin(activity);
                }
            });
        }
    }

    /**
     * The subscriber methods chain published events. 65281 runs configure and a start report;
     * configure publishes 65282, which publishes 65283, which publishes 268500737, whose handler
     * posts activityDispatcher.onFusionReady with the init activity. 130818 sends a second start
     * report, only for version codes 1018 and up.
     */
    @KeepIt
    FusionEventReceiver mReceiver = new FusionEventReceiver() {
        @EventSubscribe(event = 65282)
        void onConfigureReady(String obj) {
            EventPublisher.instance().publish(65283, "");
        }

        @EventSubscribe(event = 268500737)
        void onFusionReady(String obj) {
            Log.i(FusionSDK.logTag, "# >>> [F] Fusion ready");
            // Posted through the main-looper handler so the dispatcher call runs on the main
            // thread whichever thread delivered the event; context is read when the runnable runs,
            // not when the event arrives.
            FusionSDK.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    activityDispatcher.onFusionReady(context);
                }
            });
        }

        @EventSubscribe(event = 130818)
        void onLazyDeviceMiitReady(String obj) {
            if (FusionVersion.getVersionCode() >= 1018) {
                StatReporter.reportStart(FusionSDK.this.context, 1);
            }
        }

        @EventSubscribe(event = 65281)
        void onLazyDeviceReady(String obj) {
            Log.i(FusionSDK.logTag, "# >>> [F] Fusion onLazyDeviceReady");
            FusionSDK.configure(FusionSDK.this.context);
            StatReporter.reportStart(FusionSDK.this.context, 0);
        }

        @EventSubscribe(event = 65283)
        void onUpgradeFinished(String obj) {
            EventPublisher.instance().publish(268500737, "");
        }
    };

    //######################
    //内部方法
    //######################

    public static void configure(Activity ctx) {
        // Static and callable before init; it reads the singleton's getters, so unset parameters
        // flow in as 0 or empty strings. Any exception is logged and swallowed, and the 65282
        // event is then not published, so the mReceiver chain stops there.
        Log.i(logTag, "# >>> [F] configure");
        try {
            // cancelRequest(1) runs before the new sequence number is registered under 1, and that
            // number is removed again right after.
            SequenceNumber.getInstance().cancelRequest(1);
            InitRequest request = new InitRequest(
                    "" + FusionSDK.getInstance().getAppId(),
                    FusionSDK.getInstance().getAppKey(),
                    "" + getInstance().getSubChannelId(),
                    "" + versionCode(), FusionSDK.getInstance().getAccessSdkVersionCode());
            // Zone values come straight from the parameters, ignoring the overrides, which are
            // reset below.
            request.setZoneId(FusionSDK.getInstance().getZoneIdFromParams());
            request.setZoneDesc(FusionSDK.getInstance().getZoneDescFromParams());
            int seq = SequenceNumber.getInstance().getSequenceNumber();
            SequenceNumber.getInstance().addSequenceNumber(seq, 1);
            SequenceNumber.getInstance().removeSequenceNumber(seq);
            Log.e(FusionSDK.logTag, "# >>> [F] configure: failed");
            // Emptying the overrides makes getZoneId and getZoneDesc fall back to the parameter
            // values.
            FusionSDK.getInstance().setZoneIdInternal("");
            FusionSDK.getInstance().setZoneDescInternal("");
            EventPublisher.instance().publish(65282, "");
        } catch (Exception ex) {
            Log.e(FusionSDK.logTag, "# >>> [F] configure: 发生错误 " + ex);
        }
    }

    private void callAny(Activity activity, String key, Map<String, String> params) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call any <" + key + ">");
        // Copies the map into a HashMapParcelable, in its iteration order, at the moment this
        // runs; null params give an empty one, and the dispatcher receives the copy, not the
        // caller's map.
        HashMapParcelable build = new HashMapParcelable();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                build.append(entry.getKey(), entry.getValue());
            }
        }

        this.activityDispatcher.callAny(activity, key, build);
    }

    private void setListenerInternal(IFusionSDKListener listener) {
        // The result is ignored: on the wrong thread this only logs.
        this.checkMainThread("set listener inside");
        Log.i(FusionSDK.logTag, "# >>> [F] callSetSDKListenerInMainLoop set listener");
        this.sdkListener = listener;
    }

    private boolean checkMainThread(String name) {
        // Only logs and reports which thread is running, with the name appearing in the error log;
        // the callers choose between running inline and posting.
        if (!MainThreadChecker.isMainThread()) {
            Log.e(FusionSDK.logTag, "# >>> [F] [" + name + "] 必须在主线程中执行！");
            return false;
        }

        Log.i(FusionSDK.logTag, "# >>> [F] checkRunMainThread true");
        return true;
    }

    private void authorize(String data) {
        // cancelRequest(4) runs before the new sequence number is registered under 4, the same
        // sequence configure follows with 1.
        SequenceNumber.getInstance().cancelRequest(4);
        int seq = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(seq, 4);
        Log.e(FusionSDK.logTag, "# >>> extension: " + data);
        AuthorizeRequest request = new AuthorizeRequest(
                FusionSDK.getInstance().getAppId(),
                FusionSDK.getInstance().getAppKey(),
                FusionSDK.getInstance().getSubChannelId(),
                data,
                versionCode() + "", accessSdkVersion,
                getInstance().getAuthURL(), null);

        // Both callbacks release the sequence number before reporting, and an error yields an
        // empty FusionToken, so failure reaches the listener through the same onAuthResult path.
        // onFinish casts the response to TokenResponse and reuses onSuccess, so a response of any
        // other type throws ClassCastException.
        FusionApi.request(this.context, seq, request, new NetworkListener() {
            public void onSuccess(int taskId, TokenResponse response, Bundle extra) {
                SequenceNumber.getInstance().removeSequenceNumber(taskId);
                FusionSDK.this.onAuthResult(new FusionToken(response.getUserId(), response.getUKey(),
                        response.getSession(), response.getAccessToken(),
                        response.getToken(), response.getLoginType(),
                        response.getExtra()));
            }

            @Override
            public void onError(int taskId, int statusCode, String responseData, Bundle extra) {
                SequenceNumber.getInstance().removeSequenceNumber(taskId);
                Log.e(FusionSDK.logTag, "# >>> [F] authorize failed: " + FusionSDK.getInstance().getAuthURL() + " - " + responseData + "(" + statusCode + ")");
                FusionSDK.this.onAuthResult(new FusionToken());
            }

            @Override
            public void onFinish(int taskId, Object response, Bundle extra) {
                this.onSuccess(taskId, (TokenResponse) response, extra);
            }
        });
    }

    private void checkAndInit(Activity activity) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call init");
        // Without a listener, the process is killed outright; initContext is reached only once
        // setSDKListener has taken effect.
        if (this.sdkListener == null) {
            Log.e(FusionSDK.logTag, "# >>> [F] Call init must be after setSDKListener");
            Process.killProcess(Process.myPid());
        } else {
            this.initContext(activity);
        }
    }

    private void exitInternal(Activity context) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call Exit");
        this.activityDispatcher.exit(context);
    }

    private void openForumInternal(Activity activity) {
        // A missing or false has_forum only logs a warning, and the dispatcher is not called.
        if (this.hasForum() == false) {
            Log.w(FusionSDK.logTag, "# >>> [F] Check configuration file or wrong call!");
            return;
        }

        this.activityDispatcher.openForum(activity);
    }

    private void openUserCenterInternal(Activity activity) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call openUserCenter");
        this.activityDispatcher.openUserCenter(activity);
    }

    private void openCustomerServiceInternal(Activity activity) {
        Log.i(FusionSDK.logTag, "# >>> [F] Call openCustomerService");
        this.activityDispatcher.openCustomerService(activity);
    }

    private void openVPlayerInternal(Activity activity) {
        // A missing or false has_vplayer only logs a warning, and the dispatcher is not called.
        if (this.hasVPlayer() == false) {
            Log.w(FusionSDK.logTag, "# >>> [F] Check configuration file or wrong call!");
            return;
        }

        this.activityDispatcher.openVPlayer(activity);
    }

    private String getZoneIdFromParams() {
        if (sdkParameters != null && sdkParameters.contains("fusion_zone_id")) {
            // The string passes through Numeric.convertToNumber with -1 as its second argument and
            // is turned back into a string; without parameters or key, the result is "-1".
            return String.valueOf(Numeric.convertToNumber(sdkParameters.getString("fusion_zone_id"), -1));
        }
        return "-1";
    }

    private String getZoneDescFromParams() {
        if (sdkParameters != null && sdkParameters.contains("fusion_zone_desc")) {
            return sdkParameters.getString("fusion_zone_desc");
        }
        return "";
    }

    private String getDomainsFromParams() {
        // Returns null when the key is absent, and onAppAttachBaseContext hands that null to
        // configManager.setDomains as is.
        if (sdkParameters != null && sdkParameters.contains("fusion_domains")) {
            return sdkParameters.getString("fusion_domains");
        }

        return null;
    }

    private void initContext(Activity activity) {

        // The compareAndSet makes the -1 to 0 step happen once per attempt. Trace: the first init
        // sets context to A, moves -1 to 0 and runs deferred preprocessing; an init with B while
        // waiting only warns; after a success response, an init with C replays CODE_INIT_SUCCESS
        // with the cached response; after a failure, the next init behaves like the first.
        if (initState.compareAndSet(-1, 0)) {
            this.context = activity;
            Log.i(logTag, "# >>> [F] mContext Ready");
            if (preprocessPending) {
                this.preprocessing();
            }
        } else {
            // The activity is replaced even on repeated calls, so a later init changes the context
            // used by authorize, preprocessing and the event handlers.
            this.context = activity;
            switch (initState.get()) {
                case 0:
                    Log.w(logTag, "# >>> [F] Initialization is in progress, please do not call again");
                    break;
                case 1:
                    Log.w(logTag, "# >>> [F] Initialization is complete, please do not call again");
                    if (null != sdkListener) {
                        // The replay is synchronous, inside this call, and uses the cached copy
                        // rather than the original response object.
                        sdkListener.onInitResponse(FusionCode.CODE_INIT_SUCCESS, initResponse);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setZoneIdInternal(String zoneId) {
        this.zoneId = zoneId;
    }

    private void setZoneDescInternal(String zoneDesc) {
        this.zoneDesc = zoneDesc;
    }

}
