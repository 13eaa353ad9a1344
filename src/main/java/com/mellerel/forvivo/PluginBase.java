package com.mellerel.forvivo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters the vivo plugin sends with its server calls, as JSON text.
 */
public class PluginBase {

    /**
     * Login verification: the token vivo gave the player.
     */
    public static String loginParams(String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        return new JSONObject(params).toString();
    }

    /**
     * The pay fields the server signs for vivo: the amount in yuan, the product and the order id.
     */
    public static String otherParams(int money, String productName, String productDesc, String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("money", money);
        params.put("productName", productName);
        params.put("productDesc", productDesc);
        params.put("orderId", orderId);
        return new JSONObject(params).toString();
    }
}
