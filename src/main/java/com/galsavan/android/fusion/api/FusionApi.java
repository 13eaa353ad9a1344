/*
 * Builds each call from a Request subclass: url() gives the address, Gson serializes the
 * non-transient fields as the body, and one shared OkHttp client sends it asynchronously.
 * Responses are read on OkHttp's thread, reduced to a parsed result or an error code, then posted
 * through one main-looper Handler. baseUrl is static state that request classes read through
 * getApi, so setBaseUrl must run before their url() is called.
 */
package com.galsavan.android.fusion.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.common.network.NetworkListener;
import com.galsavan.android.fusion.api.request.AuthorizeRequest;
import com.galsavan.android.fusion.api.response.TokenResponse;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.RequestBody;

/**
 * The fusion server's API: each request is POSTed as JSON (snake_case names) to its path under the
 * base URL. The listener is called on the main thread with the JSON answer (an HTTP error status
 * is an error); the result of a request whose sequence number was cancelled is dropped.
 */
public class FusionApi {

    private static final String TAG = "FusionApi";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as subChannelId to the key sub_channel_id,
     * both when writing requests and when parsing responses.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Empty until setBaseUrl runs; getApi then yields the bare path, such as "sdk/init", with no
     * host.
     */
    private static String baseUrl = "";

    /**
     * A request to the fusion server: its fields are the JSON body.
     */
    public abstract static class Request {

        protected abstract String url();

        /**
         * Used for logging: the target address followed by the same JSON body execute would send.
         */
        public String describe() {
            return url() + " " + gson.toJson(this);
        }
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getApi(String path) {
        // Plain concatenation, so a baseUrl without a trailing "/" runs straight into path.
        return baseUrl + path;
    }

    public static void request(Context context, int sequenceNumber, AuthorizeRequest request,
                               NetworkListener<TokenResponse> listener) {
        execute(sequenceNumber, request, request.getHeaders(), TokenResponse.class, listener);
    }

    public static void send(Context context, int sequenceNumber, Request request, NetworkListener<Void> listener) {
        // No headers, and Void.class makes execute skip parsing, so onFinish receives a null
        // result.
        execute(sequenceNumber, request, null, Void.class, listener);
    }

    private static <T> void execute(final int sequenceNumber, Request request, Map<String, String> headers,
                                    final Class<T> type, final NetworkListener<T> listener) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // OkHttp's builder.url throws IllegalArgumentException for an address that is not http or
        // https, for example while baseUrl is still empty.
        builder.url(request.url()).post(RequestBody.create(gson.toJson(request), JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, timeouts and cancellations land here, reported as error code
                // -1 with the exception's text as message and no headers.
                deliver(sequenceNumber, listener, -1, e.toString(), null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body().string();
                    Bundle header = new Bundle();
                    for (String name : r.headers().names()) {
                        header.putString(name, r.header(name));
                    }
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an error whose code is the HTTP status, such as
                        // 404, with the raw body as message.
                        deliver(sequenceNumber, listener, r.code(), body, header, null);
                        return;
                    }
                    T result = null;
                    if (type != Void.class) {
                        try {
                            // Gson's JsonSyntaxException is a RuntimeException; for malformed JSON
                            // the error code is the success status, such as 200, so it is still
                            // non-zero.
                            result = gson.fromJson(body, type);
                        } catch (RuntimeException e) {
                            deliver(sequenceNumber, listener, r.code(), body, header, null);
                            return;
                        }
                    }
                    deliver(sequenceNumber, listener, 0, null, header, result);
                }
            }
        });
    }

    /**
     * errorCode 0 is a success with result; any other is an error.
     */
    private static <T> void deliver(final int sequenceNumber, final NetworkListener<T> listener, final int errorCode,
                                    final String message, final Bundle header, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread just before delivery, so a cancel recorded any time
                // before this runs still drops the result.
                if (SequenceNumber.getInstance().takeCancelled(sequenceNumber)) {
                    Log.i(TAG, "# >>> [F] request " + sequenceNumber + " cancelled: result dropped");
                    return;
                }
                if (errorCode == 0) {
                    listener.onFinish(sequenceNumber, result, header);
                } else {
                    listener.onError(sequenceNumber, errorCode, message, header);
                }
            }
        });
    }
}
