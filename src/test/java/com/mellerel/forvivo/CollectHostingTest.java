package com.mellerel.forvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.bcore.CollectServerTest;
import com.elvano.bcore.module.collect.CollectConstants;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.MelleRelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * MelleRel hosts the bcore collect module its config names: the module's config, the game's
 * activity and the platform callbacks reach it, and calls by its name reach callFunction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelleRelApplication.class)
public class CollectHostingTest extends CollectServerTest {

    @Test
    public void collectModuleHostedThroughMelleRel() throws Exception {
        serve(18612);
        serve(18613);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.init(activity, (module, func, result) -> {
        });

        // init's checkPAStatus code 1 starts the report, with the config's app_id.
        await(() -> MelleRel.invokeString("collectsdk", CollectConstants.COLLECT_GET_DEVICE_ID, null)
                .startsWith("fp-"));
        assertTrue(requests.get(0).endsWith(CollectConstants.REPORT_INFO));
        assertEquals("5120", bodies.get(0).getString("app_id"));
        assertEquals(activity.getPackageName(), bodies.get(0).getString("package_name"));
    }
}
