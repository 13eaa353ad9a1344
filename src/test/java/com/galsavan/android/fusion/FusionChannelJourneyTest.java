package com.galsavan.android.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsavan.android.fusion.open.consts.FusionCode;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.platform.ElvaNoSDK;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.openapi.MelleRel;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Through the channel: the game's init before MelleRel has answered, then login,
 * role data, pay, logout, switch and exit, each answered by MelleRel and the vivo plugin.
 */
public class FusionChannelJourneyTest extends FusionTestBase {

    private static ExtraParameters role(int type) {
        ExtraParameters extra = new ExtraParameters();
        extra.setDataType(type);
        extra.setUId("osdk_u_1001");
        extra.setServerId("s7");
        extra.setServerName("Seven");
        extra.setRoleId("r1");
        extra.setRoleName("Ann");
        extra.setRoleLevel("12");
        return extra;
    }

    /** The MelleRel calls from index from on: "module.func", with an ad event's id and user. */
    private static String calls(int from) {
        StringBuilder text = new StringBuilder();
        List<MelleRel.Call> calls = MelleRel.getCalls();
        for (MelleRel.Call call : calls.subList(from, calls.size())) {
            text.append(' ').append(call.module).append('.').append(call.func);
            if (call.params != null && call.params.containsKey("event_id")) {
                text.append(':').append(call.params.get("event_id")).append(':').append(call.params.get("osdk_user_id"));
            }
        }
        return text.toString().trim();
    }

    private int roleReports() {
        int n = 0;
        for (String request : received) {
            n += request.startsWith("/stat/role ") && request.contains("\"role_id\":\"r1\"") ? 1 : 0;
        }
        return n;
    }

    private void expect(String... expected) {
        assertEquals(Arrays.asList(expected), results);
        results.clear();
    }

    @Test
    public void gameJourneyThroughTheChannel() throws Exception {
        serve();
        startApp(null);
        Activity activity = activity();
        sdk.setSDKListener(listener);

        // The game's init before the activity's onCreate has started MelleRel; ElvaNoSDK's
        // answer and the user plugin's start each give the success
        sdk.init(activity);
        sdk.onCreate(activity, null);
        await(() -> results.size() == 2);
        assertTrue(sdk.initialized());
        assertTrue(results.get(0), results.get(0).startsWith("init 1 {") && results.get(0).contains("\"zone_id\":\"1\""));
        expect(results.get(0), results.get(0));

        // No network, then a login the player cancels, then one that passes
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.login(activity);
        expect("login 5");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        VivoUnionSDK.cancelNextDialog();
        sdk.login(activity);
        await(() -> results.size() == 1);
        expect("login 5");
        sdk.login(activity);
        await(() -> tokens.size() == 1);
        assertTrue(tokens.get(0).isSuccess());
        assertTrue(tokens.get(0).getToken().matches("[0-9a-f]{64}"));
        assertTrue(ElvaNoSDK.getInstance().isLogined());
        // a login result the platform reports reaches the game once
        sdk.onLoginResult(FusionCode.CODE_LOGIN_SUCCESS, "ok", "");
        expect("login 4");

        // MelleRel's anti-addiction reports (the config's own one warns of nothing)
        CallBackListenerManager.getInstance().callBack("fcmStatistics", 1, "", new JSONObject().put("is_fcm", 1));
        CallBackListenerManager.getInstance().callBack("fcmStatistics", 1, "",
                new JSONObject().put("is_fcm", 0).put("is_warning", 1));
        expect("exit 604 0", "exit 604 15");

        // Each data type's MelleRel calls, and every role stat reaches the fusion server
        int from = MelleRel.getCalls().size();
        for (int type : new int[] {ExtraParameters.TYPE_SDK_LOGIN, ExtraParameters.TYPE_ENTER_GAME,
                ExtraParameters.TYPE_ENTER_GAME_CREATE_ROLE, ExtraParameters.TYPE_LEVEL_UP,
                ExtraParameters.TYPE_LOGIN_VIEW, ExtraParameters.ENTER_GAME_MAIN_VIEW}) {
            sdk.submitExtraData(activity, role(type));
        }
        assertEquals("advert.track:ad_login:1001 platform.enterGame platform.createRole"
                + " advert.track:ad_createrole:1001 advert.track:ad_register:1001 platform.levelUp"
                + " advert.track:ad_levelup:1001 platform.openLoginPage platform.openHomePage", calls(from));
        assertTrue(VivoUnionSDK.getRecords().contains("reportRoleInfo:r1,12,Ann,7,Seven"));
        await(() -> roleReports() == 6);

        // Price in yuan and the extension's keys as payExtra; unpaid, paid when the test
        // asks for it, failed
        from = MelleRel.getCalls().size();
        sdk.pay(activity, payment());
        VivoUnionSDK.setNextPayCode(0);
        sdk.pay(activity, payment());
        VivoUnionSDK.setNextPayCode(-5);
        sdk.pay(activity, payment());
        expect("pay 502", "pay 10", "pay 11");
        MelleRel.Call pay = MelleRel.getCalls().get(from);
        assertEquals("platform.pay", pay.module + "." + pay.func);
        assertEquals("6", pay.params.get("price"));
        JSONObject payExtra = new JSONObject((String) pay.params.get("payExtra"));
        assertEquals("3", payExtra.getString("sid"));
        assertEquals("12", payExtra.getString("role_lev"));

        // Logout and switch both log out
        sdk.logout(activity);
        sdk.switchLogin(activity);
        expect("logout 8", "logout 8");
        assertFalse(ElvaNoSDK.getInstance().isLogined());

        // The player stays, then confirms the exit
        VivoUnionSDK.cancelNextDialog();
        sdk.exit(activity);
        sdk.exit(activity);
        expect("exit 602 ", "exit 601 ");
    }
}
