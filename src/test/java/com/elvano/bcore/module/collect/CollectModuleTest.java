/*
 * Walks the collect module in a domestic build through privacy consent, a game call, a report and
 * two logins, with servers on 18612 and 18613 and URL_TYPE_JH. The test expects a consent with
 * code 0 to report nothing, and the game's get-token call to fetch an id. A consent with code 1
 * should report once with the kept id. A login should ask again only after the stored id is
 * cleared.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.dalnevia.probe.util.net.CompatUtils;
import com.elvano.bcore.CollectServerTest;
import com.elvano.bcore.base.BCoreUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The collect module in a domestic build (the shipped settings), chinaB first.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectModuleTest extends CollectServerTest {

    @Test
    public void reportsOnceAfterPrivacyConsent() throws Exception {
        serve(18612);
        serve(18613);
        // URL_TYPE_JH puts chinaB, port 18613, first, and each expected request goes there.
        BCoreUrls.getInstance().mUrlType = BCoreUrls.URL_TYPE_JH;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollectModule module = CollectModule.getInstance();
        host(activity);
        module.onModuleCallback("checkPAStatus", "{\"code\":0}");

        // Nothing reported yet: the first request is the one the game's call makes.
        assertEquals("", module.callFunction(CollectConstants.COLLECT_GET_TOKEN, new HashMap<>()));
        // callFunction returned an empty string at once; the id arrives later, from the request
        // that call started.
        await(() -> !CompatUtils.getDeviceId(activity).isEmpty());
        assertEquals("[18613 /api/get-token/report_device_info]", requests.toString());
        assertEquals("fp-18613-1", CompatUtils.getDeviceId(activity));

        module.onModuleCallback("checkPAStatus", "{\"code\":1}");
        // The report is the second request overall, so its reply carries fp-18613-2, which
        // replaces the id.
        await(() -> "fp-18613-2".equals(module.callFunction(CollectConstants.COLLECT_GET_DEVICE_ID, null)));
        assertEquals("18613 /api/report/report_device_info", requests.get(1));
        JSONObject body = bodies.get(1);
        assertEquals("app-7", body.getString("app_id"));
        assertEquals(CollectConstants.TYPE_REPORT, body.getInt("type"));
        // The report sends the id that the first request fetched.
        assertEquals("fp-18613-1", body.getString("device_id"));
        assertEquals(activity.getPackageName(), body.getString("package_name"));

        // Once only; a login with the id kept asks for nothing, one without it asks again.
        module.onModuleCallback("checkPAStatus", "{\"code\":1}");
        module.onModuleCallback("login", "{\"code\":1}");
        // Clearing this preferences file removes the kept id, so the second login has to fetch one
        // again.
        activity.getSharedPreferences("elvano_device_id_sp_name", Context.MODE_PRIVATE).edit().clear().commit();
        module.onModuleCallback("login", "{\"code\":1}");
        // Waits for the third request, which the test expects to come from the second login and to
        // have get-token type.
        await(() -> requests.size() == 3);
        assertEquals("18613 /api/get-token/report_device_info", requests.get(2));
        assertEquals(CollectConstants.TYPE_GETID, bodies.get(2).getInt("type"));
        // That reply, fp-18613-3, becomes the device id.
        await(() -> "fp-18613-3".equals(module.callFunction(CollectConstants.COLLECT_GET_DEVICE_ID, null)));
    }
}
