package com.obletec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The probe's servers, served on the ports base_config.json names, and the probe as the app starts it.
 */
public abstract class ProbeServerTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every request, task fetches and cut ones included, in the order the dispatcher saw them.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Only the first object of each report array posted to "/" is kept.
     */
    protected final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    protected final List<String> results = new CopyOnWriteArrayList<>();
    protected MockWebServer server;
    protected String tasks = "{\"tasks\":[]}";
    protected int reportCode = 0;
    protected boolean down;
    protected boolean errors;

    protected void serve(int port) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Checked before the path, so even task fetches fail while down is set.
                if (down) {
                    // slow enough that fetches started together are in flight together
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                String path = request.getPath();
                // Any path under the task prefix gets tasks, before the errors check, so task
                // fetches still succeed with errors on.
                if (path.startsWith("/api/v1/task/")) {
                    return new MockResponse().setBody(tasks);
                }
                if (errors) {
                    return new MockResponse().setResponseCode(500).setBody("error");
                }
                // Only a POST to "/" counts as a report; a GET there falls through to 202.
                if (path.equals("/") && request.getMethod().equals("POST")) {
                    try {
                        reports.add(new JSONArray(request.getBody().readUtf8()).getJSONObject(0));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // reportCode 999 gives {"code":999,"message":"ok"}.
                    return new MockResponse().setBody("{\"code\":" + reportCode + ",\"message\":\"ok\"}");
                }
                // What HTTP tasks and direct posts get: 202 with body "probed".
                return new MockResponse().setResponseCode(202).setBody("probed");
            }
        });
        server.start(port);
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric's networks carry no link properties; a device's carry its DNS servers.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        properties.addDnsServer(InetAddress.getByName("127.0.0.1"));
        for (Network network : manager.getAllNetworks()) {
            shadowOf(manager).setLinkProperties(network, properties);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    protected void init(boolean foreign) {
        NetworkProbe.getInstance().init(context, "app-key", "main_sub", foreign,
                (result, status) -> results.add(result + ":" + status));
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of running the main looper's tasks that are due now, without moving its
        // clock, then sleeping 50 ms: about 20 s before the failure that lists all three
        // collections.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out " + requests + results + reports);
    }

    protected int hits(String path) {
        int n = 0;
        for (RecordedRequest request : requests) {
            // Exact match, so a query string makes a different path.
            if (request.getPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The host is fixed at localhost:18601, so serve(18601) must be running. httpTask(3, 1,
     * "/page", "x") gives a GET task with id 3, config type 3's sibling type 1, payload "x", path
     * "/page" and interval 10.
     */
    protected static String httpTask(int id, int type, String path, String payload) {
        return "{\"id\":" + id + ",\"type\":\"http\",\"host\":\"http://localhost:18601\",\"payload\":\"" + payload
                + "\",\"spec\":{\"method\":\"get\",\"path\":\"" + path + "\"},\"config\":{\"type\":" + type
                + ",\"interval\":10}}";
    }
}
