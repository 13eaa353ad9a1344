/*
 * Starts a foreign build with a server only on 18615, so the request to the first domain, 18614,
 * finds nothing listening. The test expects the device report to go to 18615 at init, with no
 * consent callback, and the id from its reply to be stored.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnevia.probe.util.net.CompatUtils;
import com.elvano.bcore.CollectServerTest;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A foreign build (sp_url_type 2) reports at init; its first domain (foreignA) refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectForeignTest extends CollectServerTest {

    @Test
    public void reportsAtInitOnTheSecondDomainWhenTheFirstRefuses() throws Exception {
        serve(18615);
        Activity activity = activity("sp_url_type=2\n");
        host(activity);

        // The id is set from the server's reply to a background request, so the test polls instead
        // of asserting at once.
        await(() -> !CompatUtils.getDeviceId(activity).isEmpty());
        assertEquals("[18615 /api/report/report_device_info]", requests.toString());
        assertEquals("app-7", bodies.get(0).getString("app_id"));
        // The id is fp-18615-1: port 18615 and the first recorded request, since the attempt on
        // 18614 never reached a server.
        assertEquals("fp-18615-1", CompatUtils.getDeviceId(activity));
        assertArrayEquals(new String[]{"127.0.0.1:18614", "127.0.0.1:18615"}, BCoreUrls.getInstance().getUrls());
        assertTrue(BCoreUrls.getInstance().isForeign());
        assertEquals(10000, BCoreHttp.mTimeout);
    }
}
