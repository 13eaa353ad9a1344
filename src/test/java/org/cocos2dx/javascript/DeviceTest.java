/*
 * Sets the device ID, subscriber id, operator name and mobile network in the shadows before
 * launch. It then checks that each bridge query answers the matching value in its message's JSON
 * data.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's values the game asks for.
 */
public class DeviceTest extends GameAppTest {

    /**
     * Waits for the newest message with this action and reads one field of its data, which is
     * itself a JSON object.
     */
    private String value(String action, String key) throws Exception {
        return new JSONObject(awaitData(action)).getString(key);
    }

    @Test
    public void answersTheDevicesValues() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setNetworkOperatorName("China Mobile");
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE, which the network type query must
        // report as "4G".
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                13, true, NetworkInfo.State.CONNECTED));
        // Everything is set before launch, so any read during or after start-up sees these values.
        launch();

        bridge.getDeviceId();
        assertEquals("9774d56d682e549c", value("JD_DEVICE_ID", "device_id"));
        bridge.getIMSI();
        assertEquals("460001234567890", value("JD_IMSI", "imsi"));
        bridge.getOperator();
        assertEquals("China Mobile", value("JD_OPERATOR", "operator"));
        bridge.getNetworkType();
        assertEquals("4G", value("JD_NETWORK_TYPE", "network_type"));
    }
}
