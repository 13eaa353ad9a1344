/*
 * Each test serves the probe's loopback server through ProbeServerTest, sets the task list or the
 * failure switches first, starts NetworkProbe, and then reads the requests and reports the
 * dispatcher recorded. The parser and DNS tests call their utilities directly without a server.
 * Waits go through await, which runs the main looper so posted callbacks reach results.
 */
package com.obletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.dalnevia.probe.NetworkUtils;
import com.dalnevia.probe.callback.HttpCallback;
import com.dalnevia.probe.model.ProbeConfig;
import com.dalnevia.probe.record.RecordManager.RecordStore;
import com.dalnevia.probe.util.net.TimingHttpClient;
import com.dalnevia.probe.util.ping.PingParser;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The probe's jobs through NetworkProbe. Task counts add up over one class's run: the limit has a class of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest extends ProbeServerTest {

    /**
     * Two replies, then the statistics and rtt lines; the parser test reads 2 sent, 2 received,
     * avg 0.250 and mdev 0.137 from it.
     */
    private static final String PING_OUTPUT = "PING 127.0.0.1 (127.0.0.1) 64(92) bytes of data.\n"
            + "72 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.388 ms\n"
            + "72 bytes from 127.0.0.1: icmp_seq=2 ttl=64 time=0.113 ms\n\n"
            + "--- 127.0.0.1 ping statistics ---\n"
            + "2 packets transmitted, 2 received, 0% packet loss, time 1010ms\n"
            + "rtt min/avg/max/mdev = 0.113/0.250/0.388/0.137 ms\n";

    @Test
    public void initFailsAfterThreeSends() throws Exception {
        serve(18601);
        // With down set, every request is cut after a 100 ms delay, so each fetch fails; each key
        // makes exactly 3 attempts, counted by its product query parameter, and each gets the
        // failure result with status -1.
        down = true;
        init(false);
        // a second fetch in flight at the same time counts its own sends
        NetworkProbe.getInstance().init(context, "other-key", "main_sub", false,
                (result, status) -> results.add(result + ":" + status));

        await(() -> results.size() == 2);
        assertEquals("[初始化失败:-1, 初始化失败:-1]", results.toString());
        for (String key : new String[]{"app-key", "other-key"}) {
            assertEquals(key, 3, requests.stream().filter(r -> key.equals(r.getRequestUrl().queryParameter("product"))).count());
        }
    }

    @Test
    public void fetchSendsEachParameterWhole() throws Exception {
        serve(18601);
        // Values holding "&" and "=" must decode back whole from the query, so they are sent
        // encoded rather than pasted into it.
        NetworkProbe.getInstance().init(context, "app&key", "main_sub=2", false,
                (result, status) -> results.add(result + ":" + status));

        await(() -> !results.isEmpty());
        assertEquals("app&key", requests.get(0).getRequestUrl().queryParameter("product"));
        assertEquals("main_sub=2", requests.get(0).getRequestUrl().queryParameter("opid"));
    }

    @Test
    public void networksWithoutLinkPropertiesGiveNoDnsServers() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : manager.getAllNetworks()) {
            // Removes the link properties setUp gave every network; getDnsServers then answers an
            // empty string.
            shadowOf(manager).setLinkProperties(network, null);
        }
        assertEquals("", NetworkUtils.getDnsServers(context));
    }

    @Test
    public void foreignProbesTheForeignServer() throws Exception {
        // The foreign server is the one on 18602; with an empty task list, its single request is
        // the task fetch.
        serve(18602);
        init(true);

        await(() -> !results.isEmpty());
        assertEquals("初始化成功:0", results.get(0));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void pingTaskReportsStatisticsTraceAndDns() throws Exception {
        serve(18601);
        // Ping task with count 2 and trace and DNS on. The report gives 2 sent and 0 lost, a
        // one-hop trace to loopback, and the DNS server that setUp put on every network.
        tasks = "{\"tasks\":[{\"id\":7,\"type\":\"ping\",\"host\":\"127.0.0.1\",\"payload\":\"p\","
                + "\"spec\":{\"count\":\"2\",\"interval\":\"1\",\"size\":\"100\",\"trace\":\"true\",\"dnsEnabled\":\"true\"},"
                + "\"config\":{\"type\":1}}]}";
        init(false);

        await(() -> !reports.isEmpty());
        JSONObject report = reports.get(0);
        assertEquals("collect_sdk_network_ping_info", report.getString("eventType"));
        assertEquals(7, report.getInt("taskId"));
        assertEquals("127.0.0.1", report.getString("target"));
        assertEquals(2, report.getInt("transmitted"));
        assertEquals(0, report.getInt("lost"));
        assertTrue(report.has("avgRtt") && report.has("mdevRtt"));
        assertEquals("1  127.0.0.1\n", report.getString("pingOutput"));
        assertEquals("127.0.0.1", report.getString("dnsServers"));
        assertEquals("app-key", report.getString("appKey"));
    }

    @Test
    public void httpTaskReportsTimingsAndStatus() throws Exception {
        serve(18601);
        // Reports can arrive in either order, so each is picked out by its taskId. The 202 is the
        // dispatcher's default answer, and target is localhost's resolved address.
        tasks = "{\"tasks\":[" + httpTask(3, 1, "/page", "x") + "," + httpTask(5, 1, "", "x") + "]}";
        init(false);

        await(() -> reports.size() == 2);
        JSONObject report = reports.get(0).getInt("taskId") == 3 ? reports.get(0) : reports.get(1);
        JSONObject noPath = reports.get(0).getInt("taskId") == 5 ? reports.get(0) : reports.get(1);
        assertEquals("collect_sdk_network_http_info", report.getString("eventType"));
        assertEquals(202, report.getInt("status"));
        assertEquals("http://localhost:18601/page", report.getString("host"));
        assertEquals("127.0.0.1", report.getString("target"));
        for (String key : new String[]{"dnsTime", "connectTime", "handshakeTime", "serverTime", "bodyTime", "totalTime"}) {
            assertTrue(key, report.has(key));
        }
        // okhttp records "http://localhost:18601" as "http://localhost:18601/"; the report finds it all the same.
        assertEquals(202, noPath.getInt("status"));
        assertEquals("127.0.0.1", noPath.getString("target"));
        // The record okhttp made under the trailing-slash URL is no longer pending, so the report
        // used it.
        assertFalse(RecordStore.getInstance().getPending().contains("http://localhost:18601/"));
    }

    @Test
    public void errorRepliesFreeTheirConnections() throws Exception {
        serve(18601);
        // With errors on, every request except task fetches gets 500, reports to "/" included;
        // hits("/") therefore counts report attempts, and reports stays empty.
        errors = true;
        tasks = "{\"tasks\":[" + httpTask(8, 1, "/page", "x") + "]}";
        init(false);
        await(() -> hits("/") == 1);
        NetworkProbe.getInstance().probe(new Gson().fromJson(httpTask(9, 1, "/page", "x"), ProbeConfig.ProbeTask.class));
        await(() -> hits("/") == 2);

        // each client's next request goes out on the connection its error reply left free
        for (String path : new String[]{"/page", "/"}) {
            // MockWebServer numbers requests per connection from 0, so a number above 0 shows the
            // request went out on a connection already used.
            RecordedRequest last = requests.stream().filter(r -> r.getPath().equals(path)).reduce((a, b) -> b).get();
            assertTrue(path, last.getSequenceNumber() > 0);
        }
    }

    @Test
    public void postWithoutParamsSendsAnEmptyForm() throws Exception {
        serve(18601);
        // A null parameter map still makes a POST, and the default 202 "probed" answer reaches
        // onSuccess.
        TimingHttpClient.getInstance().post("http://localhost:18601/form", null, new HttpCallback<String>() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(String result) {
                results.add(result);
            }
        });
        await(() -> results.contains("probed"));
    }

    @Test
    public void code999PausesLaterTasks() throws Exception {
        serve(18601);
        // Each report gets the answer {"code":999,...}. The sleep and idle after the first report
        // let that answer be handled before the later task is given; then /later gets no request
        // within 500 ms.
        reportCode = 999;
        tasks = "{\"tasks\":[" + httpTask(3, 1, "/first", "x") + "]}";
        init(false);
        await(() -> !reports.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        NetworkProbe.getInstance().probe(new Gson().fromJson(httpTask(4, 1, "/later", "x"), ProbeConfig.ProbeTask.class));
        Thread.sleep(500);
        assertEquals(0, hits("/later"));
    }

    @Test
    public void payloadTaskRunsOncePerNewPayload() throws Exception {
        serve(18601);
        // Config type 2 with payload v1 runs once. A second init with the same payload adds an
        // init result but no new /payload hit in the next 500 ms; payload v2 runs the task again.
        tasks = "{\"tasks\":[" + httpTask(21, 2, "/payload", "v1") + "]}";
        init(false);
        await(() -> hits("/payload") == 1);
        init(false);
        await(() -> results.size() == 2);
        Thread.sleep(500);
        assertEquals(1, hits("/payload"));

        tasks = "{\"tasks\":[" + httpTask(21, 2, "/payload", "v2") + "]}";
        init(false);
        await(() -> hits("/payload") == 2);
    }

    @Test
    public void pingParserReadsRealOutput() throws Exception {
        assertEquals("127.0.0.1", PingParser.extractIp(PING_OUTPUT));
        JSONObject stats = new JSONObject(PingParser.parseStatistics(PING_OUTPUT));
        assertEquals("2", stats.getString("packetstransmitted"));
        assertEquals("2", stats.getString("received"));
        assertEquals("0.250", stats.getString("avg"));
        assertEquals("0.137", stats.getString("mdev"));
        // Output with no statistics lines parses to an empty string.
        assertEquals("", PingParser.parseStatistics("ping: unknown host nowhere\n"));
    }
}
