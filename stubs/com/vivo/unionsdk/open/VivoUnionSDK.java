/*
 * Stand-in for the vivo union SDK (sign-in, billing and reports; the real SDK is not available here).
 * It records what it is given, signs the player in with a fresh openId and token, confirms exit,
 * and answers every payment unpaid (cancel) unless a test's own call has set the next one to pay.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    private static final List<String> records = new CopyOnWriteArrayList<>();
    private static VivoAccountCallback accountCallback;
    private static Integer nextPayCode;
    private static boolean cancelNext;

    /**
     * What the SDK was given, one line per call ("initSdk:appid,passPrivacy", "reportRoleInfo:...").
     */
    public static List<String> getRecords() {
        return records;
    }

    /**
     * A test's own call: the next payV2 answers this code (0 paid, other than -1 a failure).
     */
    public static void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /**
     * A test's own call: the player cancels the next login or exit dialog.
     */
    public static void cancelNextDialog() {
        cancelNext = true;
    }

    private static void record(String line) {
        Log.i(TAG, line);
        records.add(line);
    }

    public static void initSdk(Context context, String appId, VivoConfigInfo configInfo) {
        record("initSdk:" + appId + "," + configInfo.isPassPrivacy());
    }

    public static void onPrivacyAgreed(Activity activity) {
        record("onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        record("login");
        boolean cancel = cancelNext;
        cancelNext = false;
        if (accountCallback == null) {
            return;
        }
        if (cancel) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            String openId = UUID.randomUUID().toString().replace("-", "");
            accountCallback.onVivoAccountLogin("", openId, UUID.randomUUID().toString());
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        record("exit");
        boolean cancel = cancelNext;
        cancelNext = false;
        if (cancel) {
            callback.onExitCancel();
        } else {
            callback.onExitConfirm();
        }
    }

    /**
     * Answers the channel the app was installed through: none here.
     */
    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult("");
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        record("payV2:" + payInfo);
        int code = nextPayCode == null ? -1 : nextPayCode;
        nextPayCode = null;
        String transNo = code == 0 ? UUID.randomUUID().toString() : "";
        callback.onVivoPayResult(code, new OrderResultInfo(payInfo.cpOrderNo, transNo, code));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        record("reportRoleInfo:" + roleInfo);
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        record("jumpTo:" + type);
    }
}
