/*
 * Sends GET and POST requests through one shared OkHttpClient whose event listener factory records
 * timings for each call. get and post build a Request through buildRequest, and execute then
 * enqueues it; okhttp's thread hands the outcome to notifySuccess or notifyFailure, which post it
 * to the main looper, so HttpCallback methods always run on the main thread. A 2xx body is passed
 * on as text, while a failing status or unreadable body reaches onSuccess with null, so callers
 * must treat null as failure.
 */
package com.dalnevia.probe.util.net;

import android.os.Handler;
import android.os.Looper;

import com.dalnevia.probe.GnmsLogger;
import com.dalnevia.probe.TimingEventListener;
import com.dalnevia.probe.callback.HttpCallback;

import java.io.IOException;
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
 *     desc   : okhttp单例封装类
 * </pre>
 */
public class TimingHttpClient {

    private OkHttpClient client;
    /**
     * Created lazily by the synchronized getInstance, so the client and handler are built once, on
     * first use.
     */
    private static TimingHttpClient instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread made the
     * request.
     */
    private Handler mainHandler;
    private static String logTag = "GNMSDK";

    private static enum HttpMethod {
        GET,
        POST
    }

    public static synchronized TimingHttpClient getInstance() {
        if (instance == null) {
            instance = new TimingHttpClient();
        }
        return instance;
    }

    private TimingHttpClient() {

        // The timeouts are longer than in RetryHttpClient. Each call also gets a
        // TimingEventListener.
        client = new OkHttpClient().newBuilder()
                //设置超时
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .eventListenerFactory(TimingEventListener.createFactory())
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Requests are never signed. GET sends the URL exactly as given; params are not appended to
     * it.
     */
    public <T> void get(String url, Map<String, Object> params, HttpCallback<T> callback) {
        Request request = buildGet(url, false, params);
        execute(request, callback, 1);
    }

    public static final MediaType jsonType =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * POST sends params as form fields, with null values as empty strings.
     */
    public <T> void post(String url, Map<String, Object> params, HttpCallback<T> callback) {
        Request request = buildPost(url, false, params);
        execute(request, callback, 1);
    }

    private Request buildPost(String url, Boolean signFlag, Map<String, Object> params) {
        return buildRequest(url, signFlag, HttpMethod.POST, params);
    }

    private Request buildGet(String url, Boolean signFlag, Map<String, Object> params) {
        return buildRequest(url, signFlag, HttpMethod.GET, params);
    }

    /**
     * Sets the URL first, then adds signature headers if asked, then attaches the method. Signing
     * puts the current Unix time in seconds into ts and the MD5 hex of the key followed by ts into
     * sign; for example, ts 1700000000 signs the key joined with "1700000000".
     */
    private Request buildRequest(String url, Boolean signFlag, HttpMethod method, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (signFlag) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String key = "SIGN_KEY_PLACEHOLDER";
            String signText = key + ts;
            builder.addHeader("ts", ts);
            builder.addHeader("sign", SignUtils.sign(signText));
        }

        if (method == HttpMethod.POST) {
            GnmsLogger.debug(logTag, "http post url:" + url + "    params:" + params);
            builder.post(buildFormBody(params));
        } else if (method == HttpMethod.GET) {
            GnmsLogger.debug(logTag, "http get url:" + url);
            // Sets again the URL already given at builder creation; a GET carries no body, and
            // params are not used.
            builder.url(url);
            builder.get();
        }
        //返回
        return builder.build();
    }

    /**
     * Each map entry becomes one form field, in the map's iteration order; a null map yields an
     * empty form body, and a value's toString supplies its text, so 5 becomes "5".
     */
    private RequestBody buildFormBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }

    /**
     * enqueue returns at once and runs the callbacks on okhttp's threads; each path ends in
     * exactly one notify call.
     */
    private <T> void execute(final Request request, final HttpCallback<T> callback, final int resultType) {
        // There is no retry: an IOException goes straight to onFailure.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {

                // Only a fixed message is logged; the exception itself goes to the callback.
                GnmsLogger.error(logTag, "requestFailed");
                notifyFailure(callback, ex);

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // isSuccessful covers status 200 through 299.
                if (response.isSuccessful()) {
                    try {
                        // The body is passed on as a raw string through an unchecked cast, so T
                        // must be String. A read error gives null.
                        String stringResult = response.body().string();
                        notifySuccess(callback, (T) stringResult);
                    } catch (Exception e) {
                        notifySuccess(callback, null);
                    }
                } else {
                    // Every non-2xx status reaches onSuccess with null.
                    response.close();
                    // The status code stays readable after close, because it belongs to the
                    // response and not to its body.
                    if (response.code() == 402 || response.code() == 403 || response.code() == 401) {
                        notifySuccess(callback, null);
                    } else {
                        notifySuccess(callback, null);
                    }
                }
            }
        });
    }

    private void notifyFailure(final HttpCallback callback, final Exception ex) {
        // Delivered on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ex);
            }
        });
    }

    /**
     * Posts to the main thread; the callback runs later, after execute's okhttp thread has moved
     * on.
     */
    private <T> void notifySuccess(final HttpCallback<T> callback, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }
}
