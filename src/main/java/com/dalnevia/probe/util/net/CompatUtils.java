/*
 * Holds small static helpers for the network code: reflective lookups of a generic type argument
 * and of a public method, a time difference read from a map of timestamps, and a device id read
 * from shared preferences and cached in a static field.
 */
package com.dalnevia.probe.util.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * <pre>
 *     desc   : 兼容工具类,用适配&工具方法
 * </pre>
 */
public class CompatUtils {

    /**
     获取泛型类信息
     */
    public static Class getGenericClass(Object object) {
        // The result is the first type argument of the generic superclass, so a class declared as
        // extending Base<Foo> yields Foo.class. If the superclass carries no type arguments, the
        // cast to ParameterizedType throws ClassCastException.
        if (object.getClass().isInterface()) {
            return (Class) ((ParameterizedType) object.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        } else {
            Type type = object.getClass().getGenericSuperclass();
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            return (Class) params[0];
        }
    }

    /**
     计算任务跟上次任务的时间差
     */
    public static long timeDiff(Map<String, Long> taskTimeMap, String lastKey, String currKey) {
        // Both keys must be present; otherwise the result is 0, which callers cannot tell apart
        // from a real zero gap. For example, last 1000 and current 1750 give 750, and a current
        // value below the last gives a negative result.
        if (taskTimeMap.containsKey(lastKey) && taskTimeMap.containsKey(currKey)) {
            return taskTimeMap.get(currKey) - taskTimeMap.get(lastKey);
        } else {
            return 0;
        }
    }

    /**
     * Device id cache. Because getPref returns "" for a missing key, an empty stored value keeps
     * the cache empty, and preferences are read again on every call.
     */
    private static String deviceId;

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PrefsUtils.getPref(context, "elvano_device_id_sp_name", "shumei_id");
        }
        return deviceId;
    }

    /**
     * 反射判断某类是否存在某方法
     *
     * @param className 方法类
     * @param methodName 方法名
     * @param paramsClass 可能存在的方法参数类
     * @return 存在时返回true
     */
    public static boolean hasMethod(String className, String methodName, Class paramsClass) {
        try {
            Class clazz = Class.forName(className);
            if (clazz == null) {
                return false;
            }
            // An empty method name only checks that the class can be loaded.
            if (TextUtils.isEmpty(methodName)) {
                return true;
            }
            // getMethod matches only public methods, inherited ones included, and throws
            // NoSuchMethodException instead of returning null when nothing matches.
            return clazz.getMethod(methodName, paramsClass) != null;
        } catch (ClassNotFoundException e) {
            Log.d("GNMS", "兼容检测" + className + "不存在，功能不启用");
        } catch (NoSuchMethodException e) {
            Log.d("GNMS", "兼容检测" + methodName + "不存在，功能不启用");
        }
        return false;
    }

}
