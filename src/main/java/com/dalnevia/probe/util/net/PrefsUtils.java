/*
 * Thin wrappers over private SharedPreferences. The task cache is the "sp_task_data" file keyed by
 * task id, with read, write, count and clear helpers, and getPref reads one string from any named
 * file. A missing key reads as an empty string.
 */
package com.dalnevia.probe.util.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * <pre>
 *     desc   : 本地存储工具类
 * </pre>
 */
public class PrefsUtils {

    /**
     * 取出sp文件内容
     */
    public static String getTaskData(Context context, String taskId) {
        SharedPreferences sp = context.getSharedPreferences("sp_task_data", Context.MODE_PRIVATE);
        return sp.getString(taskId, "");
    }

    /**
     * 保存参数到SP文件
     */
    public static boolean putTaskData(Context context, String taskId, String payload) {
        SharedPreferences sp = context.getSharedPreferences("sp_task_data", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded. The clear below
        // uses apply instead, which writes in the background and reports nothing.
        return sp.edit().putString(taskId, payload).commit();
    }

    /**
     * 返回存在本地的任务数量
     */
    public static int getTaskCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_task_data", Context.MODE_PRIVATE);
        // Every entry in the file is counted, so any key stored there counts as a task.
        return preferences.getAll().size();
    }

    /**
     * 清空任务缓存
     */
    public static void clearTaskData(Context context) {
        context.getSharedPreferences("sp_task_data", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static String getPref(Context context, String spName, String key) {
        // 私有数据空间：sp data/data/包名/shared_prefs/目录下
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The file is created on first access; a missing key gives "", which callers such as
        // CompatUtils.getDeviceId treat as "not set".
        return sp.getString(key, "");

    }

}
