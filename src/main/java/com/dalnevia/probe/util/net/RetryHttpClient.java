/*
 * Sends HTTP requests through one shared OkHttpClient and delivers the results on the main thread.
 * get builds a query-string request with optional ts and sign headers, and post sends a raw JSON
 * body. Both pass the request to execute, which enqueues it, resends it on I/O failure, parses a
 * successful body with Gson into the callback's type argument, and posts onSuccess or onFailure
 * through a main-looper Handler. Non-2xx statuses reach onSuccess with null, so onFailure is
 * called only after network failures use up the retries.
 */
package com.dalnevia.probe.util.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalnevia.probe.GnmsLogger;
import com.dalnevia.probe.callback.HttpCallback;
import com.dalnevia.probe.util.error.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <pre>
 *     desc   : Http客户端
 * </pre>
 */
public class RetryHttpClient {

    private OkHttpClient client;
    /**
     * Created lazily by the synchronized getInstance, so all callers share one client, one
     * connection pool and one handler.
     */
    private static RetryHttpClient instance;
    private Handler mainHandler;
    private static String logTag = "GNMSDK";

    /**
     * 最大尝试次数
     */
    private int maxRetry = 2;

    private static enum HttpMethod {
        GET,
        POST
    }

    /**
     * Both get and post pass RESULT_TYPE_JSON. The bitmap branch in execute needs a callback typed
     * to Bitmap.
     */
    private static final int RESULT_TYPE_JSON = 1;
    private static final int RESULT_TYPE_BITMAP = 2;

    public static synchronized RetryHttpClient getInstance() {
        if (instance == null) {
            instance = new RetryHttpClient();
        }
        return instance;
    }


    private RetryHttpClient() {
        // Connect and read time out after 10 seconds, writes after 30. A timeout arrives as an
        // IOException and counts as a failed attempt for the retry logic.
        client = new OkHttpClient().newBuilder()
                //设置超时
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Callbacks are posted to the main looper, so they run on the main thread whichever OkHttp
        // worker thread finished the call.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * signFlag is unboxed in buildRequest, so passing a null Boolean throws NullPointerException.
     */
    public <T> void get(String url, Boolean signFlag, Map<String, Object> params, HttpCallback<T> callback) {
        Request request = buildGet(url, signFlag, params);
        execute(request, callback, RESULT_TYPE_JSON, 1);
    }

    public static final MediaType jsonType =
            MediaType.parse("application/json; charset=utf-8");

    public <T> void post(String url, String params, HttpCallback<T> callback) {
        Request request = buildPost(url, params);
        execute(request, callback, RESULT_TYPE_JSON, 1);
    }

    private Request buildPost(String url, String params) {
        return buildRawRequest(url, HttpMethod.POST, params);
    }

    private Request buildGet(String url, Boolean signFlag, Map<String, Object> params) {
        return buildRequest(url, signFlag, HttpMethod.GET, params);
    }

    private Request buildRequest(String url, Boolean signFlag, HttpMethod method, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder().url(url);
        // ts is whole Unix seconds. It is sent as its own header, next to a sign header computed
        // by SignUtils.sign over the key text followed by that same ts.
        if (signFlag) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String key = "SIGN_KEY_PLACEHOLDER";
            String signText = key + ts;
            builder.addHeader("ts", ts);
            builder.addHeader("sign", SignUtils.sign(signText));
        }

        // POST sends params as a form body, while GET encodes them into the URL; params must be
        // non-null on the POST path because toString is called on it.
        if (method == HttpMethod.POST) {
            GnmsLogger.debug(logTag, "http post url:" + url + "    params:" + params.toString());
            builder.post(buildFormBody(params));
        } else if (method == HttpMethod.GET) {
            String getUrl = appendParams(url, params);
            GnmsLogger.debug(logTag, "http get url:" + getUrl);
            builder.url(getUrl);
            builder.get();
        }
        //返回
        return builder.build();
    }


    private Request buildRawRequest(String url, HttpMethod method, String params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpMethod.POST) {
            GnmsLogger.debug(logTag, "http post url:" + url + "    params:" + params);
            // The string is sent unchanged with the JSON media type, and this path adds no ts or
            // sign headers.
            builder.post(RequestBody.create(jsonType, params));
        } else if (method == HttpMethod.GET) {
            GnmsLogger.debug(logTag, "http post url:" + url + "    params:" + params);
            builder.post(RequestBody.create(jsonType, params));
        }

        //返回
        return builder.build();
    }

    private RequestBody buildFormBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are sent as empty strings.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    private String appendParams(String url, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Keys and values are percent-encoded by Uri.encode. For example, a map {a=1, b=x y}
            // gives "a=1&b=x%20y&" (order follows the map), and the trailing "&" is then removed.
            builder.append(Uri.encode(entry.getKey()));
            builder.append("=");
            builder.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString()));
            builder.append("&");
        }
        String res = builder.toString();
        if (res.endsWith("&")) {
            res = res.substring(0, res.length() - 1);
        }

        // A "?" after the first character means a query already exists, so the pairs are joined
        // with "&". An empty map leaves the URL ending in a bare "?".
        return url.indexOf("?") > 0 ? (url + "&" + res) : (url + "?" + res);
    }

    /**
     * @param retryCount 多次尝试，此处记录本请求的当前次数
     */
    private <T> void execute(final Request request, final HttpCallback<T> callback, final int resultType,
                             final int retryCount) {
        // Each request counts its own sends. With maxRetry 2, a failing call is sent up to three
        // times: failures at counts 1 and 2 retry, and the third reports failure.
        client.newCall(request).enqueue(new Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onFailure(Call call, IOException ex) {
                // retryCount is captured per call, so concurrent requests count their retries
                // independently; each retry is a new Call built from the same Request.
                if (retryCount <= maxRetry) {
                    GnmsLogger.error(logTag, "requestFailed and try again");
                    execute(request, callback, resultType, retryCount + 1);
                } else {
                    GnmsLogger.error(logTag, "requestFailed");
                    notifyFailure(callback, ex);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The target type comes from the callback's generic superclass, so the
                    // callback must be a subclass that fixes T.
                    Class clazz = CompatUtils.getGenericClass(callback);
                    GnmsLogger.debug(logTag, "class type:" + clazz);
                    switch (resultType) {
                        case RESULT_TYPE_JSON:
                            // A parse failure yields null through JsonUtils.
                            T result = (T) JsonUtils.fromJson(response.body().string(), clazz);
                            notifySuccess(callback, result);
                            break;
                        case RESULT_TYPE_BITMAP:
                            // Types are compared by class name. On a mismatch, ApiException is
                            // thrown on the OkHttp thread before any callback is posted.
                            if (!clazz.getName().equals(Bitmap.class.getName())) {
                                throw new ApiException("func getImage'T should be Bitmap,but is not!");
                            }
                            byte[] bytes = response.body().bytes();
                            // decodeByteArray returns null for bytes it cannot decode, and that
                            // null is then passed to onSuccess.
                            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            notifySuccess(callback, (T) image);
                            break;
                        default:
                            break;
                    }

                } else {
                    // The body is closed unread. Every status in this branch, 401, 402 and 403
                    // included, ends in onSuccess with null and is not retried.
                    response.close();
                    if (response.code() == 402 || response.code() == 403 || response.code() == 401) {
                        notifySuccess(callback, null);
                    } else {
                        notifySuccess(callback, null);
                    }
                }
            }
        });
    }

    /**
     * Both notify methods post to the main handler, so callbacks never run on the caller's thread
     * or on an OkHttp thread.
     */
    private void notifyFailure(final HttpCallback callback, final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ex);
            }
        });
    }

    private <T> void notifySuccess(final HttpCallback<T> callback, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }
}
