package com.mellerel.forvivo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.mellerel.openapi.MelleRel;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the game's side of MelleRel: a listener where ElvaNoSDK's stands, keeping each result as
 * "func json", and the calls ElvaNoSDK makes.
 */
public abstract class GameSide {

    protected final List<String> results = new CopyOnWriteArrayList<>();

    /** Opens the game's activity with the given launch intent and starts MelleRel on it. */
    protected Activity start(Intent launch) {
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        MelleRel.init(activity, (module, func, result) -> {
            assertEquals("platform", module);
            results.add(func + " " + result);
        });
        return activity;
    }

    /** The last result of func, null when there is none. */
    protected JSONObject last(String func) throws Exception {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith(func + " ")) {
                return new JSONObject(results.get(i).substring(func.length() + 1));
            }
        }
        return null;
    }

    protected int code(String func) throws Exception {
        return last(func).getInt("code");
    }

    /** Pays as ElvaNoSDK does (price in yuan, the game's extension as payExtra); answers the order id. */
    protected String pay(String price, String payExtra) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("price", price);
        params.put("productId", "gem_60");
        params.put("productName", "60 gems");
        params.put("productDesc", "a bag of gems");
        params.put("pointRate", "10");
        params.put("pointName", "gems");
        params.put("orderTitle", "60 gems");
        params.put("payExtra", payExtra);
        MelleRel.invoke("platform", "pay", params);
        return last("payOrderId").getString("data");
    }

    protected static Map<String, String> role(String serverId) {
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "Ann");
        role.put("level", "12");
        role.put("server_id", serverId);
        role.put("server_name", "Seven");
        role.put("opSid", serverId);
        return role;
    }
}
