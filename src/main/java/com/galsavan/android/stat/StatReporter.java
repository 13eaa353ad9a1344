/*
 * Sends two kinds of statistics requests through FusionApi, filling each with identity values from
 * the FusionSDK singleton. Every send draws a fresh number from the SequenceNumber singleton, and
 * both onFinish and onError remove that number again when the call completes. reportStart
 * registers its number under a per-type tag after asking SequenceNumber to cancel the request
 * previously registered under that tag, while reportRoleData registers under its own tag with no
 * cancel. Results are only logged and nothing is returned to callers.
 */
package com.galsavan.android.stat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.common.network.NetworkListener;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.api.FusionApi;
import com.galsavan.android.fusion.api.request.RoleStatRequest;
import com.galsavan.android.fusion.api.request.StartStatRequest;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public class StatReporter {

    private static final String tag = "a";

    private StatReporter() {
    }

    public static void reportStart(Activity activity, int type) {
        Log.i(tag, "# >>> [F] stat: start type: " + type);

        // Any exception while registering or sending is swallowed, so reportStart never throws to
        // its caller.
        try {
            // Drawn before the switch so the same number is both registered and passed to send.
            final int sequence = SequenceNumber.getInstance().getSequenceNumber();

            // Types other than 0 and 1 are still sent but are neither cancelled nor registered;
            // the callbacks still call remove for them.
            switch (type) {
                case 0:
                    SequenceNumber.getInstance().cancelRequest(256);
                    SequenceNumber.getInstance().addSequenceNumber(sequence, 256);
                    break;
                case 1:
                    SequenceNumber.getInstance().cancelRequest(257);
                    SequenceNumber.getInstance().addSequenceNumber(sequence, 257);
                    break;
            }

            // 执行请求
            final StartStatRequest request = new StartStatRequest("" + FusionSDK.getInstance().getAppId(),
                    FusionSDK.getInstance().getAppKey(), "" + FusionSDK.getInstance().getSubChannelId(),
                    type, "" + FusionSDK.versionCode(), FusionSDK.getInstance().getAccessSdkVersionCode());
            // request is final so the callbacks can log its describe() text; numeric ids were
            // turned into strings with "" +, e.g. an app id of 1001 becomes "1001".
            FusionApi.send(activity, sequence, request, new NetworkListener<Void>() {
                @Override
                public void onFinish(int sequenceNumber, Void result, Bundle header) {
                    handleSuccess(sequenceNumber, result, header);
                }

                // Not an override and reached only through onFinish; removing the number in both
                // callbacks keeps it from staying registered after success or failure.
                public void handleSuccess(int sequenceNumber, Void result, Bundle header) {
                    SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);
                    Log.i(tag, "# >>> [F] stat: start finished <" + request.describe() + ">");
                }

                @Override
                public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle header) {
                    SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);
                    Log.e(tag, "##F EE: stat: start failed <" + request.describe() + "> " + errorMessage);
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * There is no try here, unlike reportStart, so a null extraParameters or an exception from
     * send reaches the caller; the parameter values are copied across without checks.
     */
    public static void reportRoleData(final String event, ExtraParameters extraParameters) {
        RoleStatRequest requestBase = new RoleStatRequest("" + FusionSDK.versionCode(), FusionSDK.getInstance().getAccessSdkVersionCode());
        requestBase.setAppId("" + FusionSDK.getInstance().getAppId());
        requestBase.setAppKey(FusionSDK.getInstance().getAppKey());
        requestBase.setSubChannelId("" + FusionSDK.getInstance().getSubChannelId());
        requestBase.setEvent(event);

        requestBase.setDataType(extraParameters.getDataType());
        requestBase.setServerId(extraParameters.getServerId());
        requestBase.setServerName(extraParameters.getServerName());
        requestBase.setRoleId(extraParameters.getRoleId());
        requestBase.setRoleName(extraParameters.getRoleName());
        requestBase.setRoleLevel(extraParameters.getRoleLevel());
        requestBase.setRoleSociaty(extraParameters.getRoleSociaty());
        requestBase.setRoleCreateTime(extraParameters.getRoleCreateTime());
        requestBase.setRoleLevelUpTime(extraParameters.getRoleLevelUpTime());

        final int sequence = SequenceNumber.getInstance().getSequenceNumber();
        // No cancelRequest precedes this registration, unlike the typed start reports.
        SequenceNumber.getInstance().addSequenceNumber(sequence, 258);

        // Uses the context stored in FusionSDK rather than an activity, so no activity is needed.
        FusionApi.send(FusionSDK.getInstance().getContext(), sequence, requestBase, new NetworkListener<Void>() {
            @Override
            public void onFinish(int sequenceNumber, Void result, Bundle header) {
                handleSuccess(sequenceNumber, result, header);
            }

            public void handleSuccess(int sequenceNumber, Void result, Bundle header) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);
                Log.i(tag, "# >>> [F] SRES");
            }

            @Override
            public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle header) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNumber);
                // The code follows the message in parentheses, e.g. message "timeout" with code 5
                // logs "# >>> SREF: timeout(5)".
                Log.e(tag, "# >>> SREF: " + errorMessage + "(" + errorCode + ")");
            }
        });
    }

}
