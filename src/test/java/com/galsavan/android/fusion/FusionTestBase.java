package com.galsavan.android.fusion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.response.InitResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * FusionSDK as the app starts it (the application steps as BridgeApplication takes them), a game
 * listener that records each result, and the fusion server of the fusion parameters (port 18621).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FusionTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final FusionSDK sdk = FusionSDK.getInstance();
    protected final List<String> results = new CopyOnWriteArrayList<>();
    protected final List<FusionToken> tokens = new CopyOnWriteArrayList<>();
    /** Path and JSON body of each request the fusion server got. */
    protected final List<String> received = new CopyOnWriteArrayList<>();
    protected MockWebServer server;

    protected final IFusionSDKListener listener = new IFusionSDKListener() {
        @Override
        public void onInitResponse(int code, InitResponse response) {
            results.add("init " + code + " " + response.getExtension());
        }

        @Override
        public void onLoginResponse(int code, String result) {
            results.add("login " + code);
        }

        @Override
        public void onLogoutResponse(int code, String result) {
            results.add("logout " + code);
        }

        @Override
        public void onSwitchAccount() {
            results.add("switch");
        }

        @Override
        public void onAuthResponse(FusionToken response) {
            tokens.add(response);
        }

        @Override
        public void onPayResponse(int code, String result) {
            results.add("pay " + code);
        }

        @Override
        public void onExitResponse(int code, String result) {
            results.add("exit " + code + " " + result);
        }
    };

    protected void startApp(Bundle metaData) {
        if (metaData != null) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = metaData;
        }
        sdk.setOnCreateCompatible(true);
        sdk.onAppAttachBaseContext(app, app.getBaseContext());
        sdk.onAppCreate(app);
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /** Answers user/gettoken with a token made from the request's data ("fail" gets HTTP 500). */
    protected void serve() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                received.add(request.getPath() + " " + body);
                try {
                    if (request.getPath().equals("/user/gettoken")) {
                        String data = new JSONObject(body).getString("data");
                        if (data.equals("fail")) {
                            return new MockResponse().setResponseCode(500).setBody("{\"msg\":\"denied\"}");
                        }
                        return new MockResponse().setBody(new JSONObject().put("user_id", "u-" + data)
                                .put("u_key", "k-" + data).put("token", "t-" + data).toString());
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start(18621);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out " + results + tokens + received);
    }

    /** Lets late answers arrive and their posted callbacks run. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
