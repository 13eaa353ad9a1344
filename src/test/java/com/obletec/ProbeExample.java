package com.obletec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test: serves a task list and a report endpoint on loopback, starts the probe and
 * prints what came back and each report that reached the server. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeExample extends ProbeServerTest {

    @Test
    public void run() throws Exception {
        serve(18601);
        tasks = "{\"tasks\":["
                + "{\"id\":1,\"type\":\"ping\",\"host\":\"127.0.0.1\",\"payload\":\"ping-loopback\","
                + "\"spec\":{\"count\":\"3\",\"interval\":\"1\",\"size\":\"56\",\"trace\":\"true\",\"dnsEnabled\":\"true\"},"
                + "\"config\":{\"type\":1}},"
                + httpTask(2, 1, "/status", "http-loopback") + "]}";
        init(false);
        await(() -> reports.size() == 2);
        System.out.println("init answered: " + results);
        for (int i = 0; i < reports.size(); i++) {
            System.out.println("report " + (i + 1) + ": " + reports.get(i).toString(2));
        }
    }
}
