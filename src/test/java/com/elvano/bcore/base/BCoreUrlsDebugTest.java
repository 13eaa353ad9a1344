/*
 * Checks the url pick for sp_url_type 0: the test expects only the 18611 domain, a domestic pick
 * and a 5000 ms timeout.
 */
package com.elvano.bcore.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvano.bcore.CollectServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCoreUrlsDebugTest extends CollectServerTest {

    @Test
    public void debugTypeUsesTheDebugDomainAlone() throws Exception {
        BCoreHttp.mTimeout = 1; // set again by the pick
        host(activity("sp_url_type=0\n"));
        BCoreUrls urls = BCoreUrls.getInstance();
        assertArrayEquals(new String[]{"127.0.0.1:18611"}, urls.getUrls());
        assertFalse(urls.isForeign());
        // The timeout was 1 before hosting, so 5000 can only come from this pick.
        assertEquals(5000, BCoreHttp.mTimeout);
    }
}
