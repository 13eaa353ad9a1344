/*
 * Wraps one shared Gson instance that converts objects to JSON and back. Each method catches
 * exceptions and returns null instead of throwing.
 */
package com.dalnevia.probe.util.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.dalnevia.probe.GnmsLogger;

import java.util.Map;

/**
 * <pre>
 *     desc   : json 解析类
 * </pre>
 */
public class JsonUtils {

    /**
     * 定义Gson的全部变量
     */
    private static Gson gson = new Gson();

    /**
     * object转json
     *
     * @param object 实体对象
     * @return JSON
     */
    public static String toJson(Object object) {
        try {
            return gson != null ? gson.toJson(object) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将给定的json字符串转换为指定的类型对象
     *
     * @param json json
     * @param c 类类型
     * @return 泛型实例
     */
    public static <T> T fromJson(String json, Class<T> c) {
        // Gson returns null for null or empty input, and a malformed body is caught below, so in
        // all three cases the caller gets null.
        GnmsLogger.info("http", "开始解析json " + json);

        T t = null;
        try {
            t = gson != null ? gson.fromJson(json, c) : null;
            return t;
        } catch (Exception e) {
            GnmsLogger.debug("http", "解析json出错:" + e.getMessage());
            return t;
        }
    }

    /**
     * 转成Map
     *
     * @param json 赋值内容
     * @return Map对象
     */
    public static <T> Map<String, T> fromJsonToMap(String json) {
        Map<String, T> mapModels;
        try {
            // T inside the anonymous TypeToken is a type variable and is erased at runtime. Gson
            // therefore builds values with its defaults for Object, whatever T the caller names.
            mapModels = gson != null ? gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType()) : null;
        } catch (Exception e) {
            mapModels = null;
        }
        return mapModels;
    }
}
