/*
 * Sends one count report, three purchase events and every page and settings request through the
 * bridge. It then reads only the MelleRel calls recorded after init. It checks the custom report
 * fields, that two of the three purchases become ad_pay events, the order of the platform page
 * calls, and that the phone permission request opens the app's details settings.
 */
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
 * Reports, the agreement and service pages, and the settings page.
 */
public class ReportsTest extends GameAppTest {

    @Test
    public void reportsPagesAndSettings() throws Exception {
        launchAndInit();
        // Calls before this index come from launch and init, so the sublists below only see what
        // this test sends.
        int before = MelleRel.getCalls().size();
        bridge.countReport("{\"eventID\":\"31\",\"loadingStep\":\"LOGIN_OK\",\"roleID\":\"r7\",\"uid\":\"abcdefg123\"}");
        // Worked numbers from the assertions below: money 1999 becomes amount 19 and money 600
        // becomes 6, so the amount is money divided by 100 with the remainder dropped. The uid
        // abcdefg123 gives user id 123, which is the uid without its first seven characters.
        bridge.eventPurchaseData("{\"roleID\":\"r7\",\"uid\":\"abcdefg123\",\"sn\":\"o-9\",\"money\":\"1999\","
                + "\"id\":\"gem60\",\"name\":\"60 gems\"}");
        // a uid too short to carry its prefix gives an empty id; money that is no number is not reported
        bridge.eventPurchaseData("{\"uid\":\"abc\",\"sn\":\"o-10\",\"money\":\"600\"}");
        bridge.eventPurchaseData("{\"uid\":\"abcdefg123\",\"sn\":\"o-11\",\"money\":\"\"}");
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
        List<MelleRel.Call> purchases = new ArrayList<>();
        for (MelleRel.Call call : MelleRel.getCalls().subList(before, MelleRel.getCalls().size())) {
            // Calls without params are skipped before the lookup, so a null map cannot throw; only
            // calls whose event_id is ad_pay count as purchases.
            if ("ad_pay".equals(call.params == null ? null : call.params.get("event_id"))) {
                purchases.add(call);
            }
        }
        // Two, not three: the purchase with empty money is dropped, and the remaining two keep the
        // order in which they were sent.
        assertEquals(2, purchases.size());
        assertEquals("19", purchases.get(0).params.get("amount"));
        assertEquals("123", purchases.get(0).params.get("osdk_user_id"));
        assertEquals("", purchases.get(1).params.get("osdk_user_id"));
        assertEquals("6", purchases.get(1).params.get("amount"));

        List<String> pages = new ArrayList<>();
        for (MelleRel.Call call : MelleRel.getCalls().subList(before, MelleRel.getCalls().size())) {
            // Platform calls whose names begin with is or has are queries and are left out, so
            // only page openings remain.
            if (call.module.equals("platform") && !call.func.startsWith("is") && !call.func.startsWith("has")) {
                pages.add(call.func);
            }
        }
        // showPhonePermission has no entry here; it is checked below as an activity start.
        assertEquals(List.of("openUserService", "openPrivacy", "openPersonalListPrivacy", "openChildAgreement",
                "openThirdAgreement", "openCustomerService", "bindPhone"), pages);

        // The settings intent is read from the application's shadow, not an activity's, so that is
        // where the start is expected.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
