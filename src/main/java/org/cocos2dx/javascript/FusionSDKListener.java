/*
 * Receives the Fusion SDK callbacks for init, login, logout, account switch, server auth, pay and
 * exit. Each callback turns its outcome into a JSON string and passes it to the Cocos2d-x script
 * side through SDKBridge.sendJsonToCocos2dx, under event names such as JD_ON_RESULT,
 * JD_ON_AUTH_RESULT or JD_ON_LOGOUT. State shared with other code lives on the SDKBridge
 * singleton, which this listener reads (isNeedReportLoginView) and writes (isInit). The activity
 * is used only to finish it on exit.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.consts.FusionCode;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.mellerel.openapi.MelleRel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxAccelerometer;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDKListener implements IFusionSDKListener {
    private static final String TAG = FusionSDKListener.class.getSimpleName();

    /**
     * Held weakly so the listener does not keep the activity alive. get() may return null once the
     * activity is collected, which the exit path checks.
     */
    private WeakReference<Activity> mActivityWeakRef = new WeakReference<>(null);


    public FusionSDKListener(Activity activity) {
        mActivityWeakRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return mActivityWeakRef.get();
    }


    /**
     * Both branches call response.getExtension(), so a null response throws. On success the
     * extension is forwarded as JD_ON_RESULT, the login page is opened if the bridge asks for it,
     * and the accelerometer wrapper is created from the SDK context. On failure the extension is
     * sent as JD_ON_INIT_FAILED.
     */
    @Override
    public void onInitResponse(int code, InitResponse response) {
        Log.i(TAG, "# >>> sdk init onInitResponse");
        if (code == FusionCode.CODE_INIT_SUCCESS) {
            Log.i(TAG, "# >>> sdk init success");
            String result = response.getExtension();

            SDKBridge.getInstance().JD_AFReport("sdk_init_success", null,null,null,null,null);

            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_RESULT", result);
            if (SDKBridge.getInstance().isNeedReportLoginView) {
                MelleRel.invoke("platform", "openLoginPage", null);
                Log.i(TAG, "# >>> [P] report FUNC_OPEN_LOGIN_PAGE");
            }

            // isInit is set true only on this success path, and nothing in this class resets it.
            SDKBridge.getInstance().isInit = true;
            Log.i(TAG, ">>>传感器创建1");
            Cocos2dxHelper.sCocos2dxAccelerometer = new Cocos2dxAccelerometer(FusionSDK.getInstance().getContext());
        } else {
            SDKBridge.getInstance().JD_AFReport("sdk_init_fail", null,null,null,null,null);
            String result = response.getExtension();

            Log.i(TAG, "# >>> sdk init fail");
            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_INIT_FAILED", result);
        }

    }


    /**
     * Set true by onSwitchAccount and cleared at the start of every login response.
     */
    private boolean mIsSwitchAccount = false;

    /**
     * Only cancel and fail send a message here: {"suc":false,"msg":result} under
     * JD_ON_AUTH_RESULT. Every other code, including success, sends nothing, and the success
     * message comes from onAuthResponse instead.
     */
    @Override
    public void onLoginResponse(int code, String result) {
        mIsSwitchAccount = false;

        switch (code) {
            case FusionCode.CODE_LOGIN_CANCEL:
            case FusionCode.CODE_LOGIN_FAIL:
                Log.i(TAG, "# >>> login fail: " + result);
                // If building the JSON throws, the empty string is still sent.
                String json = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("suc", false);
                    jo.put("msg", result);
                    json = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", json);
                break;
            default:
                break;
        }

    }

    /**
     * Success and failure send the same shape {"suc","code","msg"} under JD_ON_LOGOUT and differ
     * only in suc. Other codes are ignored.
     */
    @Override
    public void onLogoutResponse(int code, String result) {
        switch (code) {
            case FusionCode.CODE_LOGOUT_SUCCESS:
                String json = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("suc", true);
                    jo.put("code", code);
                    jo.put("msg", result);
                    json = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", json);
                break;
            case FusionCode.CODE_LOGOUT_FAIL:
                Log.i(TAG, "# >>> logout fail");
                // This reuses the json variable declared in the success case, because all case
                // labels share one switch scope. It is reset to empty here before the new object
                // is built.
                json = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("suc", false);
                    jo.put("code", code);
                    jo.put("msg", result);
                    json = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_LOGOUT", json);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchAccount() {
        mIsSwitchAccount = true;
        Log.i(TAG, "# >>> SDK 切换帐号并登录成功");
    }

    /**
     * response.isSuccess() is called straight away, so a null token object throws.
     */
    @Override
    public void onAuthResponse(FusionToken response) {
        Log.i(TAG, "# >>> 返回服务端登录认证的数据" + "isSuccess: " + response.isSuccess());

        if (response.isSuccess()) {
            Log.i(TAG, "# >>> 返回服务端登录认证的数据" + "response: " + response);
            // The uKey is used as userID, userName and sdkUserName in the auth message, while
            // sdkUserID is left empty.
            String uid = response.getUKey();
            String token = response.getToken();
            Log.i(TAG, "# >>> uKey: " + response.getUKey());
            Log.i(TAG, "# >>> Token: ***");

            // The opid and opgameid values come from getValue with a one-entry "key" map. Device
            // info, cpsId and collection data come from tools calls with no arguments.
            Map map = new HashMap();
            map.put("key", "opid");
            String opId = MelleRel.invokeString("elvano", "getValue", map);
            Log.d(TAG, "# >>> opId=" + opId);
            map = new HashMap();
            map.put("key", "opgameid");
            String opGameId = MelleRel.invokeString("elvano", "getValue", map);
            Log.d(TAG, "# >>> opGameId=" + opGameId);
            String deviceInfo = MelleRel.invokeString("tools", "getDeviceInfo", null);
            Log.d(TAG, "# >>> deviceInfo=" + deviceInfo);
            String cpsId = MelleRel.invokeString("tools", "getCpsId", null);
            Log.d(TAG, "# >>> cpsId=" + cpsId);
            String collectionData = MelleRel.invokeString("tools", "getCollectionData", null);
            Log.d(TAG, "# >>> collectionData=" + collectionData);

            // These values are serialized to a string and nested as sdkExtArgs, so the script side
            // receives JSON inside a JSON string value. If building fails, sdkExtArgs is empty.
            JSONObject jo;
            String data = "";
            try {
                jo = new JSONObject();

                jo.put("op_id", opId);//运营商id
                jo.put("opgame_id", opGameId);
                jo.put("device", deviceInfo);//设备信息
                jo.put("cpsId",cpsId);
                jo.put("collectionData",collectionData);//收集信息


                data = jo.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (com.elvano.android.framework.json.JSONException e) {
                e.printStackTrace();
            }
            String authData = "";
            try {
                jo = new JSONObject();
                jo.put("suc", true);
                jo.put("msg", "");

                jo.put("userID", uid);
                jo.put("sdkUserID", "");

                jo.put("userName", uid);
                jo.put("sdkUserName", uid);

                jo.put("sdkCID", FusionSDK.getInstance().getChannelId());
                jo.put("token", token);
                jo.put("sdkExtArgs", data);
                // switch is always sent as false, whatever mIsSwitchAccount holds.
                jo.put("switch", false);
                jo.put("sandBox", false);

                authData = jo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "# >>> 返回服务端登录认证的数据" + "JD_ON_AUTH_RESULT: " + response);
            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", authData);
        } else {
            Log.i(TAG, "# >>> login fail: " + response);
            String json = "";
            try {
                JSONObject jo = new JSONObject();
                jo.put("suc", false);
                jo.put("msg", "登录令牌错误");
                json = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_AUTH_RESULT", json);
        }
    }

    /**
     * Code 10 wraps result as {"extension":result} under JD_ON_PAY_RESULT. Code 11 is only logged,
     * and any other code is ignored.
     */
    @Override
    public void onPayResponse(int code, String result) {
        switch (code) {
            case 10:
                String json = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("extension", result);
                    json = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_PAY_RESULT", json);
                break;
            case 11:
                Log.i(TAG, "# >>> pay fail: " + result);
                break;
            default:
                break;
        }
    }


    @Override
    public void onExitResponse(int code, String result) {
        Log.i(TAG, "# >>> onExitResult: " + result);

        switch (code) {
            // JD_ON_EXIT_GAME with an empty object is sent first. After a 650 ms delay posted
            // through the SDK, the activity is finished if it is still alive and the process is
            // killed.
            case FusionCode.CODE_EXIT_CONTINUE:
                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_EXIT_GAME", "{}");
                FusionSDK.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        // The process is killed even when the activity reference has already been
                        // cleared.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 650);
                break;
            case FusionCode.CODE_EXIT_CANCEL:
                Log.i(TAG, "# >>> exit cancel");
                break;
            // result must be an integer string: "30" yields {"time":30}. A non-numeric result
            // throws NumberFormatException, which the JSONException catch does not handle.
            case FusionCode.CODE_ANTIADDICTION:
                String json = "";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", Integer.parseInt(result));
                    json = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKBridge.getInstance().sendJsonToCocos2dx("JD_ON_ANTIADDICTION", json);
                Log.i(TAG, "# >>> 防沉迷res:" + json);
                break;
            default:
                break;
        }

    }

}
