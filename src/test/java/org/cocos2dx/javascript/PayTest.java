/*
 * Pays twice. With no pay code set, the first payment sends no JD_ON_PAY_RESULT, and the platform
 * pay call uses the product name as its description. After setNextPayCode(0), an order carrying
 * its own productDesc yields JD_ON_PAY_RESULT and keeps that description.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;

/**
 * An unpaid payment sends nothing, a paid one JD_ON_PAY_RESULT; an empty description is
 * the product name.
 */
public class PayTest extends GameAppTest {

    /**
     * The extension value is JSON escaped inside the order JSON, and its closing }"} is the anchor
     * that the second payment's replace uses to append productDesc.
     */
    private static final String ORDER = "{\"productId\":\"gem60\",\"productName\":\"60 gems\",\"price\":\"600\","
            + "\"serverID\":\"s2\",\"roleID\":\"r7\",\"roleName\":\"Ann\",\"cp_order_no\":\"cp-1\","
            + "\"extension\":\"{\\\"sid\\\":\\\"2\\\"}\"}";

    @Test
    public void paysOnlyWhenThePlayerPays() throws Exception {
        launchAndInit();
        bridge.pay(ORDER);
        await(() -> VivoUnionSDK.getRecords().stream().anyMatch(r -> r.startsWith("payV2")));
        settle();
        assertFalse(actions().contains("JD_ON_PAY_RESULT"));
        assertEquals("60 gems", lastCall("platform", "pay").params.get("productDesc"));

        VivoUnionSDK.setNextPayCode(0);
        bridge.pay(ORDER.replace("}\"}", "}\",\"productDesc\":\"A bag of gems\"}"));
        awaitData("JD_ON_PAY_RESULT");
        assertEquals("A bag of gems", lastCall("platform", "pay").params.get("productDesc"));
    }
}
