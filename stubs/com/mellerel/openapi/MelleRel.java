/*
 * Stand-in for the MelleRel channel SDK's entry point (the real SDK is not available here).
 * It reads its config asset (mellerel_config.json), hosts the channel plugin and the bcore modules
 * the config names, records and logs every call, and answers it: "platform" calls go to the
 * plugin (or the config), "tools" and "elvano" are answered from the config and the device, a
 * hosted module's name reaches its callFunction, "stats" and "advert" are recorded only.
 * Results come back through CallBackListenerManager to the listener given to init and to every
 * hosted module's onModuleCallback.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.su.platform.utils.BasePlugin;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MelleRel {

    private static final String TAG = "MelleRel";
    private static final String CONFIG = "mellerel_config.json";

    public static final Lifecycle lifecycle = new Lifecycle();

    private static final List<Call> calls = new CopyOnWriteArrayList<>();
    // Each hosted module with its config text.
    private static final Map<BCoreModule, String> modules = new LinkedHashMap<>();
    private static JSONObject config;
    private static Context context;
    private static BasePlugin plugin;
    private static OnMelleRelListener listener;
    // The role the game last reported, handed to the plugin with each call.
    private static GameData role = new GameData(Collections.<String, Object>emptyMap());

    /**
     * One call made to the SDK.
     */
    public static class Call {
        public final String module;
        public final String func;
        public final Map<String, ?> params;

        Call(String module, String func, Map<String, ?> params) {
            this.module = module;
            this.func = func;
            this.params = params;
        }
    }

    /**
     * Every call made so far, in order.
     */
    public static List<Call> getCalls() {
        return calls;
    }

    /**
     * Reads the config asset once: the plugin settings, the platform values and the hosted modules.
     */
    private static synchronized void load(Context from) {
        if (config != null) {
            return;
        }
        context = from.getApplicationContext() != null ? from.getApplicationContext() : from;
        try (InputStream in = from.getAssets().open(CONFIG)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            SdkConfig.getInstance().setConfig(config.getJSONObject("sdk_config"));
            PlatformConfig.getInstance().setConfig(config.getJSONObject("platform_config"));
            JSONArray list = config.getJSONArray("modules");
            for (int i = 0; i < list.length(); i++) {
                JSONObject module = list.getJSONObject(i);
                modules.put((BCoreModule) instance(module.getString("class")),
                        module.getJSONObject("config").toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "config " + CONFIG + " not read", e);
            config = new JSONObject();
        }
        CallBackListenerManager.getInstance().setListener(MelleRel::onResult);
    }

    private static Object instance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getMethod("getInstance").invoke(null);
    }

    /**
     * The channel plugin the config names, built at its first use.
     */
    private static synchronized BasePlugin plugin() {
        if (plugin == null) {
            try {
                plugin = (BasePlugin) instance(config.getString("plugin"));
            } catch (Exception e) {
                throw new IllegalStateException("no channel plugin in " + CONFIG, e);
            }
        }
        return plugin;
    }

    static void attachBaseContext(Application app, Context base) {
        load(base);
        for (Map.Entry<BCoreModule, String> module : modules.entrySet()) {
            module.getKey().attachBaseContext(app, base, module.getValue());
        }
    }

    static void applicationOnCreate(Application app) {
        load(app);
        plugin().applicationOnCreate(app);
        for (BCoreModule module : modules.keySet()) {
            module.appOnCreate(app);
        }
    }

    public static void init(Activity activity, OnMelleRelListener listener) {
        Log.i(TAG, "init " + activity);
        MelleRel.listener = listener;
        load(activity);
        OnModuleListener moduleListener = new OnModuleListener() {
        };
        for (BCoreModule module : modules.keySet()) {
            module.init(activity, new HashMap<String, String>(), moduleListener);
        }
        plugin().setActivity(activity);
        plugin().init(activity);
        // The player has agreed to the privacy terms.
        CallBackListenerManager.getInstance().callBack("checkPAStatus", 1, "privacy agreed", null);
    }

    /**
     * A platform result: to the listener, to every hosted module, and after a login the
     * anti-addiction status from the config.
     */
    private static void onResult(String moduleName, String funcName, String result) {
        Log.i(TAG, "<<< " + moduleName + "." + funcName + " " + result);
        if (listener != null) {
            listener.onMelleRel(moduleName, funcName, result);
        }
        for (BCoreModule module : modules.keySet()) {
            module.onModuleCallback(funcName, result);
        }
        if ("login".equals(funcName) && code(result) == 1) {
            CallBackListenerManager.getInstance().callBack("fcmStatistics", 1, "", config.optJSONObject("fcm"));
        }
    }

    public static void invoke(String moduleName, String funcName, Map<String, ?> params) {
        call(moduleName, funcName, params);
    }

    public static boolean invokeBool(String moduleName, String funcName, Map<String, ?> params) {
        return Boolean.TRUE.equals(call(moduleName, funcName, params));
    }

    public static String invokeString(String moduleName, String funcName, Map<String, ?> params) {
        Object result = call(moduleName, funcName, params);
        return result == null ? "" : String.valueOf(result);
    }

    @SuppressWarnings("unchecked")
    private static Object call(String moduleName, String funcName, Map<String, ?> params) {
        calls.add(new Call(moduleName, funcName, params));
        Log.i(TAG, ">>> " + moduleName + "." + funcName + " " + params);
        Map<String, ?> p = params == null ? Collections.<String, Object>emptyMap() : params;
        switch (moduleName) {
            case "platform":
                return platform(funcName, p);
            case "tools":
                return tools(funcName);
            case "elvano":
                return "getValue".equals(funcName)
                        ? PlatformConfig.getInstance().getData(String.valueOf(p.get("key")), "") : null;
            default:
                for (BCoreModule module : modules.keySet()) {
                    if (module.getModuleName().equals(moduleName)) {
                        return module.callFunction(funcName, new HashMap<String, Object>(p));
                    }
                }
                return null;
        }
    }

    /**
     * The named plugin calls, else a public plugin method of that name taking a Map, else the
     * config's "platform" answer.
     */
    private static Object platform(String funcName, Map<String, ?> p) {
        BasePlugin plugin = plugin();
        switch (funcName) {
            case "login":
                plugin.loginMode2(role);
                return null;
            case "logout":
                plugin.logout(role);
                return null;
            case "exit":
                plugin.exit(role);
                return null;
            case "pay":
                String extra = text(p, "payExtra");
                plugin.pay(Integer.parseInt(text(p, "price")), text(p, "productId"), text(p, "productName"),
                        text(p, "productDesc"), extra, "", "", extra, 1, role);
                return null;
            case "enterGame":
                role = new GameData(p);
                plugin.onEnterGame(role);
                return null;
            case "createRole":
                role = new GameData(p);
                plugin.onCreatRole(role);
                return null;
            case "openForum":
                plugin.openForum(role);
                return null;
            case "hasForum":
                return plugin.hasForum();
            default:
                try {
                    return plugin.getClass().getMethod(funcName, Map.class).invoke(plugin, p);
                } catch (NoSuchMethodException e) {
                    JSONObject answers = config.optJSONObject("platform");
                    return answers == null ? null : answers.opt(funcName);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("platform." + funcName, e);
                }
        }
    }

    private static Object tools(String funcName) {
        Map<String, Object> info = new LinkedHashMap<>();
        switch (funcName) {
            case "getCpsId":
                return PlatformConfig.getInstance().getData("cps_id", "");
            case "getDeviceInfo":
                info.put("brand", Build.BRAND);
                info.put("model", Build.MODEL);
                info.put("os_version", Build.VERSION.RELEASE);
                return new JSONObject(info).toString();
            case "getCollectionData":
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.put("android_id", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                info.put("package_name", context.getPackageName());
                info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
                return new JSONObject(info).toString();
            default:
                return null;
        }
    }

    private static String text(Map<String, ?> p, String key) {
        Object value = p.get(key);
        return value == null ? "" : value.toString();
    }

    private static int code(String result) {
        try {
            return new JSONObject(result).optInt("code");
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * The activity events the SDK is given: a new intent reaches the plugin, destroy the modules.
     */
    public static class Lifecycle {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onDestroy() {
            for (BCoreModule module : modules.keySet()) {
                module.onDestroy();
            }
        }

        public void onNewIntent(Intent intent) {
            plugin().onNewIntent(intent);
        }

        public void onPause() {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void onRestart() {
        }

        public void onResume() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onStart() {
        }

        public void onStop() {
        }
    }
}
