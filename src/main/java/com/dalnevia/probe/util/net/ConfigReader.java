/*
 * Reads base_config.json from the app assets once, keeps the parsed JSONObject in the singleton
 * and returns named top-level sections of it. getInstance returns the single instance held by
 * ConfigHolder. The first successful parse fixes config, so later calls only look up the section,
 * whatever file name they pass.
 */
package com.dalnevia.probe.util.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 本地配置文件读取类
 * </pre>
 */
public class ConfigReader {

    private ConfigReader() {
    }

    public static synchronized ConfigReader getInstance() {
        return ConfigHolder.INSTANCE;
    }

    /**
     * The whole parsed file. It is null until the first successful parse and is never reset, so
     * later changes to the asset are not read again within the process.
     */
    private JSONObject config;

    /**
     * 通过类型，获取本地配置文件section
     */
    public JSONObject getSection(Context context, String name) {
        return readSection(context, name, "base_config.json");
    }

    /**
     * 读取本地配置文件section.
     *
     * @param context 上下文
     * @param name 类型
     * @param fileName 文件名
     * @return JSONObject对象
     */
    public JSONObject readSection(Context context, String name, String fileName) {
        // A failed read or parse leaves config null, so the next call tries the file again.
        if (config == null) {
            String content = readAssetFile(context, fileName);
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            try {
                config = new JSONObject(content);
                // A missing section throws JSONException here and returns null. config is already
                // assigned by then, so the file is not parsed again.
                return config.getJSONObject(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                // A missing name, or a value that is not an object, returns null.
                return config.getJSONObject(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 懒加载单例实现类
     */
    private static class ConfigHolder {
        /**
         * Built when ConfigHolder is first used, that is on the first getInstance call; JVM class
         * initialisation guarantees it is created once.
         */
        private static final ConfigReader INSTANCE = new ConfigReader();
    }

    /**
     * 读取Asset目录下的文件.
     */
    private String readAssetFile(Context context, String fileName) {
        AssetManager am;
        InputStream inputStream;
        String line;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            am = context.getAssets();
            inputStream = am.open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Lines are joined without separators. For an empty file, readLine returns null and
            // the buffer gets the text "null", which then fails to parse as an object.
            stringBuffer.append(bufferedReader.readLine());
            while (bufferedReader.ready()) {
                line = bufferedReader.readLine();
                stringBuffer.append(line == null ? "" : line);
            }
            bufferedReader.close();
            inputStream.close();
        } catch (Exception e) {
        }
        // Any exception is swallowed, and the method returns the text read so far; that text is
        // empty if the asset could not be opened.
        return stringBuffer.toString();
    }
}
