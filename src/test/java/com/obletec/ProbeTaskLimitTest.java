/*
 * Checks that init fetches the task list with a signed request and then runs at most ten of its
 * tasks, counting the hits each task path gets on the local server.
 */
package com.obletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The task list is run by type, at most 10 tasks, after a signed fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeTaskLimitTest extends ProbeServerTest {

    @Test
    public void initFetchesSignedTaskListAndRunsEachTaskType() throws Exception {
        serve(18601);
        StringBuilder list = new StringBuilder(httpTask(1, 0, "/scheduled", "a"));
        // Ids 2 to 13 add twelve "/once" tasks, so the list holds thirteen tasks and three fall
        // past the limit of ten.
        for (int i = 2; i <= 13; i++) {
            list.append(',').append(httpTask(i, 1, "/once", "a"));
        }
        tasks = "{\"tasks\":[" + list + "]}";
        init(false);

        await(() -> reports.size() == 10);
        assertEquals("初始化成功:0", results.get(0));
        RecordedRequest fetch = requests.get(0);
        assertEquals("/api/v1/task/", fetch.getRequestUrl().encodedPath());
        assertEquals("app-key", fetch.getRequestUrl().queryParameter("product"));
        assertEquals("main_sub", fetch.getRequestUrl().queryParameter("opid"));
        assertEquals("android", fetch.getRequestUrl().queryParameter("client_type"));
        // The sign header must be 32 lowercase hex digits, and ts is in seconds and must be within
        // a minute of the test's clock.
        assertTrue(fetch.getHeader("sign").matches("[0-9a-f]{32}"));
        assertTrue(Math.abs(Long.parseLong(fetch.getHeader("ts")) - System.currentTimeMillis() / 1000) < 60);
        // The pause lets any task beyond the tenth reach the server before counting: 1 scheduled
        // hit plus 9 once hits make the ten reports.
        Thread.sleep(500);
        assertEquals(1, hits("/scheduled"));
        assertEquals(9, hits("/once"));
    }
}
