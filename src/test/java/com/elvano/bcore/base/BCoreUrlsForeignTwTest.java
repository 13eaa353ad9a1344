/*
 * Checks the url pick for sp_url_type 3: the test expects the two foreign domains in reverse
 * order, 18615 before 18614, a foreign pick and a 10000 ms timeout.
 */
package com.elvano.bcore.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.bcore.CollectServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCoreUrlsForeignTwTest extends CollectServerTest {

    @Test
    public void twTypeReversesTheForeignDomains() throws Exception {
        BCoreHttp.mTimeout = 1; // set again by the pick
        host(activity("sp_url_type=3\n"));
        BCoreUrls urls = BCoreUrls.getInstance();
        // CollectForeignTest, with type 2, expects the same two domains in the order 18614 then
        // 18615.
        assertArrayEquals(new String[]{"127.0.0.1:18615", "127.0.0.1:18614"}, urls.getUrls());
        assertTrue(urls.isForeign());
        assertEquals(10000, BCoreHttp.mTimeout);
    }
}
