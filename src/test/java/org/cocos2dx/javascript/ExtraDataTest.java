/*
 * Submits role data of six types after init and checks the MelleRel calls they cause, in order,
 * and that each type reaches the fusion server as a /stat/role request. The exact calls list shows
 * that the submission without dataType adds no call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.mellerel.openapi.MelleRel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Each reported role event reaches its MelleRel calls, and the fusion server its role stat.
 */
public class ExtraDataTest extends GameAppTest {

    @Test
    public void roleEventsReachTheirCalls() throws Exception {
        launchAndInit();
        // Only calls made after this point are compared, so those made during launch and init are
        // left out.
        int before = MelleRel.getCalls().size();
        for (String type : new String[] {"3", "4", "8", "9", "10", "11"}) {
            bridge.submitExtraData("{\"dataType\":\"" + type + "\",\"roleID\":\"r7\",\"roleName\":\"Ann\","
                    + "\"roleLevel\":\"12\",\"sdkServerID\":\"s2\",\"serverName\":\"Two\",\"uid\":\"abcdefg123\"}");
        }
        // without a data type, nothing is submitted
        bridge.submitExtraData("{\"roleID\":\"r7\",\"roleName\":\"Ann\"}");
        await(() -> fusionRequests.stream().filter(r -> r.startsWith("/stat/role")).count() == 6);

        List<String> calls = new ArrayList<>();
        for (MelleRel.Call call : MelleRel.getCalls().subList(before, MelleRel.getCalls().size())) {
            Object event = call.params == null ? null : call.params.get("event_id");
            // Each call is written as module.func, followed by its event_id when params carry one;
            // null params give no event.
            calls.add(call.module + "." + call.func + (event == null ? "" : " " + event));
        }
        assertEquals(List.of("platform.enterGame", "platform.levelUp", "advert.track ad_levelup",
                "advert.track ad_login", "platform.openLoginPage", "platform.createRole", "advert.track ad_createrole",
                "advert.track ad_register", "platform.openHomePage"), calls);
        assertEquals("r7", lastCall("platform", "createRole").params.get("role_id"));
        // From uid "abcdefg123" the reported user id is "123", so the first seven characters are
        // dropped.
        assertEquals("123", lastCall("advert", "track").params.get("osdk_user_id"));

        // a uid too short to carry its prefix gives an empty id
        bridge.submitExtraData("{\"dataType\":\"8\",\"roleID\":\"r7\",\"uid\":\"abc\"}");
        await(() -> "".equals(lastCall("advert", "track").params.get("osdk_user_id")));
    }
}
