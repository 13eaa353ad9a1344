package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.mellerel.openapi.MelleRel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10, 11 and 12: reports, the agreement and service pages, and the settings page.
 */
public class ReportsTest extends GameAppTest {

    @Test
    public void reportsPagesAndSettings() throws Exception {
        launchAndInit();
        int before = MelleRel.getCalls().size();
        bridge.countReport("{\"eventID\":\"31\",\"loadingStep\":\"LOGIN_OK\",\"roleID\":\"r7\",\"uid\":\"abcdefg123\"}");
        bridge.eventPurchaseData("{\"roleID\":\"r7\",\"uid\":\"abcdefg123\",\"sn\":\"o-9\",\"money\":\"1999\","
                + "\"id\":\"gem60\",\"name\":\"60 gems\"}");
        bridge.showAgreementUser();
        bridge.showAgreementPrivacy();
        bridge.showPersonalListPrivacy();
        bridge.showChildPrivacy();
        bridge.showThirdAgreement();
        bridge.showService();
        bridge.bindPhone();
        bridge.showPhonePermission();
        settle();

        JSONObject extra = (JSONObject) lastCall("stats", "reportCustomData").params.get("extra");
        assertEquals("31", extra.getString("extra_event_id"));
        assertEquals("LOGIN_OK", extra.getString("loading_step"));
        assertEquals("r7", extra.getString("role_id"));
        MelleRel.Call purchase = lastCall("advert", "track");
        assertEquals("ad_pay", purchase.params.get("event_id"));
        assertEquals("19", purchase.params.get("amount"));

        List<String> pages = new ArrayList<>();
        for (MelleRel.Call call : MelleRel.getCalls().subList(before, MelleRel.getCalls().size())) {
            if (call.module.equals("platform") && !call.func.startsWith("is") && !call.func.startsWith("has")) {
                pages.add(call.func);
            }
        }
        assertEquals(List.of("openUserService", "openPrivacy", "openPersonalListPrivacy", "openChildAgreement",
                "openThirdAgreement", "openCustomerService", "bindPhone"), pages);

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
