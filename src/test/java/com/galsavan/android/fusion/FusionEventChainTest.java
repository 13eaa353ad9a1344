package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galsavan.android.fusion.open.parameters.PaymentParameters;

import org.junit.Test;

import java.util.Collections;

/**
 * The event chain: device ready (65281) -> configure (65282, 65283) -> fusion ready, which makes
 * the plugins; start reports 0 and 1 reach the fusion server.
 */
public class FusionEventChainTest extends FusionTestBase {

    private PaymentParameters payment() {
        PaymentParameters params = new PaymentParameters();
        params.setProductId("p1");
        params.setProductName("gems");
        params.setPrice(600);
        params.setExtension("{\"sid\":\"1\"}");
        return params;
    }

    private boolean startReport(int type) {
        for (String request : received) {
            if (request.startsWith("/stat/start ") && request.contains("\"type\":" + type)
                    && request.contains("\"app_id\":\"1065\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void preprocessingRunsTheChainOnceTheActivityIsKnown() throws Exception {
        serve();
        startApp(null);
        sdk.setSDKListener(listener);
        Activity activity = activity();

        // no plugin before the chain has run: the payment is dropped
        sdk.pay(activity, payment());
        // ElvaNoSDK may ask for preprocessing before the game's init: it waits for the activity
        sdk.preprocessing();
        settle();
        assertTrue(received.isEmpty());

        sdk.init(activity);
        await(() -> startReport(0) && startReport(1));

        // the pay plugin now hands the payment on; ElvaNoSDK has not been initialized
        sdk.pay(activity, payment());
        assertEquals(Collections.singletonList("pay 11"), results);
    }
}
