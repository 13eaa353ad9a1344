/*
 * Drives BCoreUrls through the collect module's host. The first test checks that no domain list is
 * picked without a usable url config. It then checks the lists and endpoint urls built from the
 * shipped config, and the urls looked up from the last url used. The second test checks isOnlyURL
 * against the game_type and pay_mode settings. Both tests share the BCoreUrls singleton, and the
 * test expects its pick to stay once made.
 */
package com.elvano.bcore.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.bcore.CollectServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BCoreUrls as the collect module's host leaves it: the shipped (domestic) settings, chinaA first.
 */
@RunWith(RobolectricTestRunner.class)
public class BCoreUrlsTest extends CollectServerTest {

    /**
     * The same singleton the module uses, so fields set here reach the host calls.
     */
    private final BCoreUrls urls = BCoreUrls.getInstance();

    @Test
    public void domesticListsAndLastOrderUrl() throws Exception {
        // No url config, then one without foreignB: nothing is picked, and the next call tries again.
        host(assets());
        assertNull(urls.getUrls());
        // With no url config, getUrls gives null but the https list is empty rather than null.
        assertEquals(0, urls.getHttpsUrls().length);
        // A config with the MelleRel section but no foreignB entry still leaves getUrls null.
        host(assets("bcore_urls.json", "{\"MelleRel\":{\"debug\":\"eA==\",\"chinaA\":\"eA==\",\"chinaB\":\"eA==\","
                + "\"foreignA\":\"eA==\"}}"));
        assertNull(urls.getUrls());

        // The type is set just before the host call that succeeds, so the pick uses URL_TYPE_DH:
        // the shipped domestic domains, 18612 then 18613.
        urls.mUrlType = BCoreUrls.URL_TYPE_DH;
        BCoreHttp.mTimeout = 1; // set again by the pick
        host(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(urls.isForeign());
        assertEquals(5000, BCoreHttp.mTimeout);
        assertArrayEquals(new String[]{"127.0.0.1:18612", "127.0.0.1:18613"}, urls.getUrls());
        assertArrayEquals(new String[]{"https://127.0.0.1:18612/Api/ClientVerify",
                "https://127.0.0.1:18613/Api/ClientVerify"}, urls.getLoginVerifyUrls());
        assertEquals("https://127.0.0.1:18613/Api/GetOrderId", urls.getOrderIDUrls()[1]);
        assertEquals("https://127.0.0.1:18612/Api/Other", urls.getOtherUrls()[0]);
        assertEquals("https://127.0.0.1:18613/Api/Order", urls.getOrderUrls()[1]);
        assertArrayEquals(new String[]{"https://127.0.0.1:18612", "https://127.0.0.1:18613"}, urls.getHttpsUrls());

        // No last url has been set yet, so there is no related url.
        assertNull(urls.getOtherUrl());
        urls.setLastUrl("https://127.0.0.1:18613/Api/Order");
        // A last url from the order endpoint itself gives no order url; one from the GetOrderId
        // list, even with a query string, maps to that domain's other, order and notify urls.
        assertNull(urls.getOrderUrl());
        urls.setLastUrl(urls.getOrderIDUrls()[1] + "?n=1");
        assertEquals("https://127.0.0.1:18613/Api/Other", urls.getOtherUrl());
        assertEquals("https://127.0.0.1:18613/Api/Order", urls.getOrderUrl());
        assertEquals("https://127.0.0.1:18613/Api/Notify/", urls.getNotifyUrl());

        // The pick stays for the process.
        urls.mUrlType = BCoreUrls.URL_TYPE_JH;
        // mUrlType was changed after the pick, yet 18612 stays first.
        assertEquals("127.0.0.1:18612", urls.getUrls()[0]);
    }

    @Test
    public void onlyUrlFollowsGameTypeAndPayMode() throws Exception {
        // Without a url config, so the domain pick of the other test is left alone.
        host(assets("bcore_config.properties", shipped("bcore_config.properties")));
        assertFalse(urls.isOnlyURL());
        host(assets("bcore_config.properties", "game_type=2\npay_mode=1\n"));
        assertTrue(urls.isOnlyURL());
        host(assets("bcore_config.properties", "game_type=1\npay_mode=2\n"));
        assertTrue(urls.isOnlyURL());
    }
}
