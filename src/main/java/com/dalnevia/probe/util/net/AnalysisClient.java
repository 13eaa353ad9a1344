/*
 * Talks to the analysis backend. initUrls must run first: it reads the "Analysis" section of the
 * local config through ConfigReader and stores the report and task base URLs in static fields,
 * which fetchTask and report then use. fetchTask sends a signed GET with client, product and opid
 * parameters and passes the parsed ProbeConfig, or null, to the caller. report fills the device
 * and SDK fields of a ReportData, wraps its JSON in a one-element array and posts it. Both calls
 * go through the RetryHttpClient singleton, so their results reach the caller's ResultCallback on
 * the main thread.
 */
package com.dalnevia.probe.util.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obletec.NetworkProbe;
import com.dalnevia.probe.GnmsLogger;
import com.dalnevia.probe.NetworkUtils;
import com.dalnevia.probe.model.ProbeConfig;
import com.dalnevia.probe.model.ReportData;
import com.dalnevia.probe.bean.ReportResponse;
import com.dalnevia.probe.callback.HttpCallback;
import com.dalnevia.probe.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 网络数据交互
 * </pre>
 */
public class AnalysisClient {

    /**
     * Task endpoint, built by initUrls as the task server plus "/api/v1/task/"; it stays null
     * until initUrls succeeds.
     */
    private static String taskUrl;


    /**
     * Report endpoint, built by initUrls as the report server plus a trailing slash; it stays null
     * until initUrls succeeds.
     */
    private static String reportUrl;

    private static String logTag = "GNMSDK";

    /**
     * 从服务器获取配置内容.
     */
    public static void fetchTask(Context context, String productCode, String opid,
            final ResultCallback<ProbeConfig> callback) {
        // HashMap keeps no fixed order, so the query string built from these entries may list them
        // in any order.
        Map<String, Object> params = new HashMap<>();
        params.put("client_type", "android");
        params.put("product", productCode);
        params.put("opid", opid);
        GnmsLogger.info(logTag, "HttpUtils--------url---" + taskUrl);
        // signFlag true makes RetryHttpClient add ts and sign headers. Network failures that
        // outlast the retries reach onFailure and give -1. A non-2xx status or an unparseable body
        // reaches onSuccess with null, so in those cases the caller gets a null config with code
        // 0.
        RetryHttpClient.getInstance().get(taskUrl, true, params, new HttpCallback<ProbeConfig>() {
            @Override
            public void onFailure(Exception ex) {
                callback.onResult(null, -1);
            }

            @Override
            public void onSuccess(ProbeConfig config) {
                callback.onResult(config, 0);
            }
        });
    }

    /**
     * 上报任务
     *
     * @param context 上下文
     * @param reportData report数据
     * @param callback 回调
     */
    public static void report(final Context context, ReportData reportData, final ResultCallback<String> callback) {
        // These device and SDK fields are overwritten here, so values set by the caller are
        // discarded.
        reportData.setPlatform("Android");
        reportData.setSdkVersion(NetworkProbe.getInstance().getVersion());
        reportData.setNetworkType(NetworkUtils.getNetworkType(context));
        reportData.setDeviceModel("");
        reportData.setDeviceId(CompatUtils.getDeviceId(context));
        reportData.setOsName("");
        reportData.setAppKey(NetworkProbe.getInstance().getAppKey());
        reportData.setChannel(NetworkProbe.getInstance().getChannel());
        reportData.setManufacturer(NetworkUtils.getDeviceManufacturer());
        reportData.setOsVersion(NetworkUtils.getOsVersion());
        String json = JsonUtils.toJson(reportData);
        Log.i(logTag, "report: " + json);
        // The body is a JSON array holding one record. If toJson returned null, the string
        // concatenation makes the body "[null]".
        String body = "[" + json + "]";
        RetryHttpClient.getInstance().post(reportUrl, body, new HttpCallback<ReportResponse>() {
            @Override
            public void onFailure(Exception ex) {
                if (ex != null) {
                    Log.i(logTag, "report: 失败" + ex.getMessage());
                    Log.i(logTag, "report: 失败" + ex.toString());
                }
                callback.onResult("失败", -1);
            }

            @Override
            public void onSuccess(ReportResponse response) {
                if (response != null) {
                    // Code 999 is treated as an interception: it pauses the probe through
                    // NetworkProbe and reports 999 with the failure text instead of the server
                    // message.
                    if (response.getCode() == 999) {
                        Log.i(logTag, "report: 拦截");
                        NetworkProbe.getInstance().setPaused(true);
                        callback.onResult("失败", 999);
                    } else {
                        Log.i(logTag, "report: 成功");
                        callback.onResult(response.getMessage(), response.getCode());
                    }
                } else {
                    // A null response comes from a non-2xx status or from a body Gson could not
                    // parse, and both are reported as -1.
                    callback.onResult("失败", -1);
                }
            }
        });
    }

    /**
     * 构建上报url地址.
     */
    public static boolean initUrls(Context context) {
        String reportServer;
        String taskServer;
        // section is null when base_config.json is missing, cannot be parsed or lacks an
        // "Analysis" object. The getString calls below then throw NullPointerException, and the
        // catch turns that into false.
        JSONObject section = ConfigReader.getInstance().getSection(context, "Analysis");

        try {
            // isForeign false selects the "china"/"taskA" keys and true selects
            // "foreign"/"taskB". A missing key throws and returns false.
            if (!NetworkProbe.getInstance().isForeign()) {
                reportServer = section.getString("china");
                taskServer = section.getString("taskA");
            } else {
                reportServer = section.getString("foreign");
                taskServer = section.getString("taskB");
            }

            // Keys that are present but empty also return false, and the URLs from any earlier
            // successful call stay in place.
            if (TextUtils.isEmpty(reportServer) || TextUtils.isEmpty(taskServer)) {
                GnmsLogger.info(logTag, "getUrl为空，请检查base_config文件-----------");
                return false;
            }
            // With servers A and B, reportUrl becomes "A/" and taskUrl becomes "B/api/v1/task/".
            reportUrl = reportServer + "/";
            taskUrl = taskServer + "/api/v1/task/";
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            GnmsLogger.info(logTag, "getUrl失败-----------");
            return false;
        }
    }
}
