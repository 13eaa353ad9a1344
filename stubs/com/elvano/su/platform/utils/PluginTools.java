/*
 * Stand-in for the MelleRel framework's server calls (the real server is not available here). It
 * answers as a plain server would, from the parameters it is sent: a login ticket made from the
 * token, an order id for each order it keeps, and the vivo pay fields (amount in fen, signature,
 * notify url) for an order.
 */
package com.elvano.su.platform.utils;

import android.util.Base64;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginTools extends BaseTools {

    // The server's answer to a request it refuses.
    public static final int STATE_REFUSED = 0;

    private static final AtomicInteger sequence = new AtomicInteger();
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    /**
     * The order the server keeps under an order id, as it was placed (null when unknown).
     */
    public static Map<String, String> getOrder(String orderId) {
        return orders.get(orderId);
    }

    private static String confId() {
        return PlatformConfig.getInstance().getData("osdk_conf_id", "");
    }

    /**
     * Verifies a channel login (params: JSON with the channel's token) and answers "login" with
     * the osdk_ticket the server issues for it.
     */
    public static void loginVerify(String uid, String params) {
        CallBackListenerManager callback = CallBackListenerManager.getInstance();
        try {
            String token = new JSONObject(params).optString("token");
            JSONObject data = new JSONObject();
            data.put("osdk_ticket", sha256(confId() + ":" + uid + ":" + token));
            callback.callBack("login", 1, "login verify success", data);
        } catch (Exception e) {
            callback.callLoginResult("login verify refused: " + e.getMessage(), STATE_REFUSED);
        }
    }

    /**
     * Places an order, reports its id as "payOrderId" and hands it on.
     */
    public static void getOrderId(String jarName, int money, int quantity, String productId, String productName,
                                  String customData, GameData gameData, IOrderIdSuccessCallBack callBack) {
        String orderId = confId() + System.currentTimeMillis() + sequence.incrementAndGet();
        Map<String, String> order = new HashMap<>();
        order.put("customData", customData);
        orders.put(orderId, order);
        CallBackListenerManager.getInstance().callBack("payOrderId", 1, "order placed", orderId);
        callBack.onSuccess(UUID.randomUUID().toString(), orderId);
    }

    /**
     * The vivo pay fields for an order: params holds osdk_conf_id and, in Base64, the JSON of
     * money (yuan), productName, productDesc and orderId. A zero amount is refused.
     */
    public static void getOtherInfo(Map<String, String> params, IOtherJsonCallBack callBack) {
        try {
            JSONObject request = new JSONObject(new String(Base64.decode(params.get("params"), Base64.NO_WRAP),
                    StandardCharsets.UTF_8));
            String orderId = request.getString("orderId");
            int money = request.getInt("money");
            if (money <= 0) {
                callBack.onCallBack(STATE_REFUSED, "order refused: " + orderId + ", money " + money);
                return;
            }
            String amount = String.valueOf(money * 100);
            String notifyUrl = PlatformConfig.getInstance().getData("notify_url", "") + params.get("osdk_conf_id");
            String signed = "cpOrderNumber=" + orderId + "&notifyUrl=" + notifyUrl + "&orderAmount=" + amount
                    + "&productDesc=" + request.optString("productDesc")
                    + "&productName=" + request.optString("productName");
            JSONObject result = new JSONObject();
            result.put("orderAmount", amount);
            result.put("notifyUrl", notifyUrl);
            result.put("vivoSignature", sha256(signed + "&" + params.get("osdk_conf_id")));
            callBack.onCallBack(1, result.toString());
        } catch (Exception e) {
            callBack.onCallBack(STATE_REFUSED, getExceptionInfo(e));
        }
    }

    /**
     * The number in the role's server id (in its server name when fromName), or null when it
     * holds no digit.
     */
    public static String filterInteger(GameData gameData, boolean fromName) {
        String digits = (fromName ? gameData.getServerName() : gameData.getServerId()).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : digits;
    }

    public static String getExceptionInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
