/*
 * Bridges a game's FusionSDK layer to a platform SDK reached through static MelleRel calls,
 * covering initialization, login, logout, payment, exit, role reporting and ad-tracking events.
 * The public entry points send requests with MelleRel.invoke. Every result comes back
 * asynchronously through the one listener registered by MelleRel.init, which dispatches on module
 * and function name and forwards outcomes to FusionSDK callbacks. A RuntimeState field gates the
 * flow, and initialize must move it to STATE_INITED before login or pay go ahead. A cached login
 * token is replayed by later login calls until logout clears it, and preprocessing starts once
 * both the init-success and privacy-status callbacks have arrived, in either order.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.consts.FusionCode;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONException;
import com.elvano.android.framework.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton: the private constructor and the holder class mean getInstance is the only way to
 * reach the instance, so all state below is shared by every caller.
 */
public class ElvaNoSDK {

    private static final String TAG = "Fusion_" + ElvaNoSDK.class.getSimpleName();

    // 渠道平台参数对象
    private TanLanConfiguration mConfiguration;

    private AtomicBoolean mReady = new AtomicBoolean(false);
    /**
     * Set to true by initResult on success and on failure alike; postInitializedComplete posts
     * nothing while it is false.
     */
    private AtomicBoolean mInitialized = new AtomicBoolean(false);

    // SDK运行状态机
    private RuntimeState mState = RuntimeState.STATE_DEFAULT;

    /**
     * Starts with a null referent, so get() returns null until login stores the caller's Activity;
     * the weak reference does not keep that Activity alive.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null);

    /**
     * Holds whether the last init callback reported code 1; read inside the delayed runnable of
     * postInitializedComplete to pick the success or failure response.
     */
    private AtomicBoolean mInitializationSuccessful = new AtomicBoolean(false);

    // 用户角色的行为属性记录标识
    private long mRoleCreateTime = 0;
    /**
     * Assigned from LoginResponse.s_uid in postLoginSuccess and reset to null on a successful
     * logout.
     */
    private String mUserId = null;

    /**
     * Set after a successful init; together with mPrivacy it decides when FusionSDK.preprocessing
     * runs.
     */
    private boolean mInit = false;

    /**
     * Set by a successful checkPAStatus callback and not cleared anywhere in this class.
     */
    private boolean mPrivacy = false;


    private static class TanlanSDKHolder{
        /**
         * The JVM initializes the holder class lazily on the first getInstance call, so exactly
         * one instance is created without explicit locking.
         */
        private static final ElvaNoSDK instance_ = new ElvaNoSDK();
    }

    private ElvaNoSDK(){}

    @KeepIt
    public static ElvaNoSDK getInstance(){
        return TanlanSDKHolder.instance_;
    }

    // 服务端登录参数
    private static class LoginResponse{
        /**
         * Server-side uid, token and client uid; the login callback fills only s_token and leaves
         * both uids as empty strings.
         */
        protected String s_uid;
        protected String s_token;
        protected String c_uid;
    }

    // *****************  SDK运行状态 *****************
    enum RuntimeState{
        /**
         * Declaration order matters: isInited and isLogined compare ordinals, so inserting or
         * reordering a constant changes what both return.
         */
        STATE_DEFAULT,      // 默认
        STATE_INITING,      // 已开始初始化
        STATE_INITED,       // 初始化已完成(成功或失败)
        STATE_LOGIN,        // 已开始登录
        STATE_LOGINED,      // 已完成登录
    }


//********************** SDK相关联 ****************************************************/

    private AtomicBoolean mLoginBlocked = new AtomicBoolean(false);
    /**
     * Drained by login when mLoginBlocked is set; only the most recently added response is
     * replayed and the rest are discarded.
     */
    private LinkedList<LoginResponse> mLoginResponses = new LinkedList<>();

    // *****************  事件回调 ************************************/
    private OnMelleRelListener mMelleRelListener =new OnMelleRelListener(){
        // Each result string is parsed as JSON, and in every branch that reads it, a "code" of 1
        // means success; unknown module or function names fall through and are ignored.
        @Override
        public void onMelleRel(String moduleName, String funcName, String result) {
            Log.i(TAG, "# >>> [P] moduleName: "+moduleName+" \nresult:"+result+" \nfuncName:"+funcName);

            if ("platform".equals(moduleName) && "init".equals(funcName)) {

                initResult(result);
            } else if ("platform".equals(moduleName) && "login".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                if (1 != code) {
                    Log.i(TAG, "# >>> [P] LoginNotifier onSuccess userInfo = null");

                    // Any code other than 1, including a missing one, is reported as a login
                    // failure with an empty third argument.
                    FusionSDK.getInstance().onLoginResult(FusionCode.CODE_LOGIN_FAIL, "登录失败", "");
                } else {
                    Log.i(TAG, "# >>> [P] LoginNotifier onSuccess");
                    JSONObject data = json.getJSONObject("data");
                    try {
                        LoginResponse loginResponse = new LoginResponse();
                        loginResponse.s_uid = "";
                        // The osdk_ticket from the data object becomes the login token; an
                        // exception here is only printed, so no login result reaches FusionSDK in
                        // that case.
                        loginResponse.s_token = data.getString("osdk_ticket");
                        loginResponse.c_uid = "";

                        // Cached so a later sdkLogin replays it directly instead of opening the
                        // platform login again.
                        savedLoginData = loginResponse;

                        // The Activity may be null if it has been collected, which is harmless
                        // because postLoginSuccess does not use its activity argument.
                        postLoginSuccess(mActivityRef.get(), loginResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if ("platform".equals(moduleName) && "logout".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                if (code == 1) {
                    Log.i(TAG, "# >>> [P] 注销成功 code："+code);

                    // Logged out: no user, so isLogined() is false again.
                    mState = RuntimeState.STATE_INITED;
                    mUserId = null;
                    FusionSDK.getInstance().onLogout(FusionCode.CODE_LOGOUT_SUCCESS, "注销成功");
                    // Clearing the cache forces the next sdkLogin to invoke the platform login
                    // rather than replay the old token.
                    savedLoginData = null;
                }else{
                    Log.i(TAG, "# >>> [P] 注销失败 code："+code);
                }
            } else if ("platform".equals(moduleName) && "payOrderId".equals(funcName)) {
                // The order id is only logged; no FusionSDK callback is made for this event.
                JSONObject json = JsonUtils.parseObject(result);
                String orderId = json.getString("data");
                Log.i(TAG, "# >>> [P] 下单回调 orderId:"+orderId);
                Log.i(TAG, "# >>> [P] 下单回调 json:"+json);
            } else if ("platform".equals(moduleName) && "pay".equals(funcName)) {

                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                // Codes map onto Fusion pay results: 1 becomes 10, -10206 becomes 502, and any
                // other value becomes 11.
                if (1 == code) {
                    Log.i(TAG, "# >>> [P] 支付成功");
                    FusionSDK.getInstance().onPayResult(10, "支付成功");
                } else if (-10206 == code) {
                    Log.i(TAG, "# >>> [P] 支付取消");
                    FusionSDK.getInstance().onPayResult(502, "支付取消");
                } else {
                    Log.i(TAG, "# >>> [P] 支付失败");
                    FusionSDK.getInstance().onPayResult(11, "支付失败");

                }
            } else if ("platform".equals(moduleName) && "exit".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                // Code 1 lets FusionSDK close the game; any other code keeps it running and only
                // logs the message.
                if (code == 1) {
                    Log.i(TAG, "# >>> [P] 退出游戏 弹出关闭窗口");
                    FusionSDK.getInstance().onExitResult(true);
                }else{
                    String msg = json.getString("msg");
                    Log.i(TAG, "# >>> [P] 不做处理  停留游戏 "+msg);
                    FusionSDK.getInstance().onExitResult(false);
                }
            } else if ("platform".equals(moduleName) && "checkPAStatus".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                // Each successful status result sends an ad_open track event and marks privacy as
                // accepted.
                if (code == 1) {
                    // 广告SDK跟踪方法 统计开屏激活、注册、登录、角色升级事件
                    Map<String, String> map = new HashMap<>();
                    map.put("event_id", "ad_open");
                    MelleRel.invoke("advert", "track", map);
                    Log.i(TAG, "# >>> [P] FUNC_TRACK report map:" + map);
                    mPrivacy = true;
                    // initResult runs the same check, so preprocessing starts whichever of the two
                    // callbacks arrives second.
                    if (mPrivacy && mInit) {
                        FusionSDK.getInstance().preprocessing();
                    }
                }
            } else if ("platform".equals(moduleName) && "isBindPhone".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                if (1 == code) {
                    Log.i(TAG, ">>>result 已绑定");
                } else {
                    String msg = json.getString("msg");
                    Log.i(TAG, ">>>result 未绑定： " + msg);
                }

            } else if ("platform".equals(moduleName) && "bindPhone".equals(funcName)) {
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                if (1 == code) {
                    Log.i(TAG, ">>>绑定手机号成功");
                } else {
                    String msg = json.getString("msg");
                    Log.i(TAG, ">>>绑定手机号失败： " + msg);
                }

            } else if ("platform".equals(moduleName) && "fcmStatistics".equals(funcName)) {
                /*
                防沉迷
                 */
                JSONObject json = JsonUtils.parseObject(result);
                int code = json.getIntValue("code");
                if (1 == code) {
                    JSONObject data = json.getJSONObject("data");
                    // is_fcm 1 triggers an anti-addiction callback with "0"; is_fcm 0 with
                    // is_warning 1 triggers it with "15"; any other combination sends nothing.
                    int is_fcm = data.getIntValue("is_fcm");      //是否为防沉迷玩家 1:是
                    int is_warning = data.getIntValue("is_warning");  //是否触发游戏时长预警 1:是
                    if (is_fcm == 1) {
                        FusionSDK.getInstance().onAntiAddiction(FusionCode.CODE_ANTIADDICTION, "0");
                    } else if ((is_fcm == 0) && (is_warning == 1)) {
                        FusionSDK.getInstance().onAntiAddiction(FusionCode.CODE_ANTIADDICTION, "15");
                    }
                }
            }
        }

    };

    // *****************  sdk 初始化 ************************************/

    public void gameSDKInit(Activity activity){
        // Relies on initialize having built mConfiguration, since getGameId is called on it
        // directly.
        Log.i(TAG, "# >>> [P] Configuration orientation: "+activity.getResources().getConfiguration().orientation);
        Log.i(TAG, "# >>> [P] SDK call init");
        Log.i(TAG, "# >>> [P] GameID: "+mConfiguration.getGameId());

        // After this returns, initialization is still pending; the outcome arrives later through
        // the "init" branch of the listener.
        sdkInit(activity);
    }

    private void sdkInit(Activity activity){

        // SDK callbacks for every later step arrive through mMelleRelListener, so it must be
        // registered here, before any login, pay or exit call.
        MelleRel.init(activity, mMelleRelListener);
    }


    /**
     * Both branches set mInitialized before calling postInitializedComplete, because that method
     * posts nothing until the flag is true.
     */
    private void initResult(String result) {
        JSONObject resultInfo = JsonUtils.parseObject(result);

        int code = resultInfo.getIntValue("code");
        if (code == 1) {
            Log.i(TAG, "# >>> [P] InitNotifier onSuccess: " + result);
            mInitialized.set(true);
            mInitializationSuccessful.set(true);
            postInitializedComplete();
            // Set only on success, so a failed init never lets preprocessing start.
            mInit = true;
            if (mPrivacy && mInit) {
                FusionSDK.getInstance().preprocessing();
            }
        }else {
            String msg = resultInfo.getString("msg");
            Log.w(TAG, "# >>> [P] InitNotifier onFailed: " + msg);
            mInitialized.set(true);
            mInitializationSuccessful.set(false);
            postInitializedComplete();
        }
    }

    /**
     * Called from initResult and from listenerReady; when the init callback has already arrived,
     * each call posts the outcome again after a 50 ms delay.
     */
    private void postInitializedComplete(){
        if(this.mInitialized.get()){
            FusionSDK.getInstance().postDelayed(new Runnable(){
                @Override
                public void run() {
                    try{
                        final boolean successful = true;
                        InitResponse response = InitResponseHelper.ZoneInitResponseFactory(successful);

                        // Because successful is fixed to true, the branch depends only on
                        // mInitializationSuccessful; the state changes inside the runnable, so
                        // isInited stays false until it runs.
                        if (successful && mInitializationSuccessful.get()){
                            mState = RuntimeState.STATE_INITED;
                            Log.i(TAG, "# >>> [P] Initialize success");
                            FusionSDK.getInstance().onInitResponse(FusionCode.CODE_INIT_SUCCESS, response);
                        }else{
                            // Resetting to STATE_DEFAULT lets a later initialize call pass its
                            // guard and try again.
                            mState = RuntimeState.STATE_DEFAULT;
                            Log.i(TAG, "# >>> [P] Initialize fail");
                            FusionSDK.getInstance().onInitResponse(FusionCode.CODE_INIT_FAIL, response);
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    // *****************  sdk 登录 ************************************/
    public void login(final Activity activity) {
        // Stored before any check, so the blocked path and the delayed login both see the Activity
        // from the most recent call.
        this.mActivityRef = new WeakReference<Activity>(activity);

        // getAndSet clears the flag in one step, so only one login call takes the blocked path per
        // time the flag is set; that call returns without contacting the platform.
        if (mLoginBlocked.getAndSet(false)){
            Log.d(TAG, "# >>> [P] login blocked");

            if (mLoginResponses.size() > 0){
                LoginResponse loginResponse = mLoginResponses.getLast();
                mLoginResponses.clear();

                postLoginSuccess(mActivityRef.get(), loginResponse);
            }
            return;
        }

        // DEFAULT and INITING are rejected silently, with only a log line and no login callback.
        if (mState.ordinal() < RuntimeState.STATE_INITED.ordinal()){
            Log.e(TAG, "# EE: SDK未初始化");
            return;
        }

        // 检测网络
        if(!FusionTools.isNetworkAvailable(activity)){
            // Without a network the caller gets an immediate failure, and the state stays
            // unchanged.
            FusionSDK.getInstance().onLoginResult(FusionCode.CODE_LOGIN_FAIL, "网络不可用", "");
            return;
        }
        gameSDKLogin(activity);
    }




    /**
     * Reached only after the init and network checks in login have passed.
     */
    private void gameSDKLogin(Activity activity){
        // Set before the delayed call, so isLogined() stays false until postLoginSuccess
        // runs.
        mState = RuntimeState.STATE_LOGIN;
        // 调用SDK生命周期接口
        sdkLogin(activity);
    }

    // *****************  sdk 登录实现 ************************************/
    private LoginResponse savedLoginData = null;
    /**
     * Runs 500 ms later on FusionSDK's poster: a cached savedLoginData is replayed straight to
     * postLoginSuccess, otherwise the platform login opens and its result comes back through the
     * "login" branch.
     */
    public void sdkLogin(Activity activity){
        FusionSDK.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (savedLoginData != null){
                    postLoginSuccess(mActivityRef.get(), savedLoginData);
                }else{
                    MelleRel.invoke("platform", "login", null);
                }
            }
        }, 500);
    }

    // *****************  sdk exit ************************************/
    private void gameSDKExit(Activity activity){
        // 调用SDK生命周期接口
        sdkQuit(activity);
    }

    public void sdkQuit(Activity activity){
        // The decision arrives asynchronously through the "exit" branch of the listener, which
        // calls onExitResult.
        MelleRel.invoke("platform", "exit", null);
    }

    // *****************  sdk 登出 ************************************/
    public void logout(Activity activity){

        // Clears any pending block so the next login goes through the normal path instead of
        // replaying a queued response.
        mLoginBlocked.set(false);
        gameSDKLogout(activity);
    }


    private void gameSDKLogout(Activity activity){
        Log.i(TAG, "# >>> [P] SDK call gameSDKLogout");
        // State, user id and cached token are reset only when the "logout" callback reports code
        // 1; a failure leaves the user logged in.
        MelleRel.invoke("platform", "logout", null);

    }

    // *****************  sdk 支付 ************************************/
    public void pay(final Activity activity, final PaymentParameters params){
        int errorCode;
        String desc;

        // isInited is true from STATE_INITED onward, so paying does not require a completed login.
        if(!isInited()){
            errorCode = 11;
            desc = "SDK未初始化！";

            FusionSDK.getInstance().onPayResult(errorCode, desc);
            return;
        }

        if(!FusionTools.isNetworkAvailable(activity)){
            errorCode = 11;
            desc = "网络不可用！";

            FusionSDK.getInstance().onPayResult(errorCode, desc);
            return;
        }

        Map<String, String> payParams = new HashMap<String, String>();
        // Integer division drops the remainder: a price of 650 is sent as "6", and 99 as "0".
        payParams.put("price", Long.toString(params.getPrice() / 100));
        payParams.put("productId", params.getProductId());
        payParams.put("productName", params.getProductName());
        payParams.put("productDesc", params.getProductDesc());
        payParams.put("pointRate", "10");
        payParams.put("pointName", "钻石");
        payParams.put("orderTitle", params.getProductName());
        //构造新的extension
        String parameters = params.getExtension();
        org.json.JSONObject extensionJson = null;

        JSONObject payExtra = new JSONObject();
        try {
            // optString returns "" for absent keys; if the extension is not valid JSON the
            // exception is only printed, payExtra stays empty, and the payment request is still
            // sent.
            extensionJson = new org.json.JSONObject(parameters);
            String platform = extensionJson.optString("platform");
            String role_lev = extensionJson.optString("role_lev");
            String role_name = extensionJson.optString("role_name");
            String channel = extensionJson.optString("channel");
            String subid = extensionJson.optString("subid");
            String sdkchannel = extensionJson.optString("sdkchannel");
            String sid = extensionJson.optString("sid");
            String rand_charge_id = extensionJson.optString("rand_charge_id");
            payExtra.put("platform",platform);
            payExtra.put("role_lev",role_lev);
            payExtra.put("role_name",role_name);
            payExtra.put("channel",channel);
            payExtra.put("subid",subid);
            payExtra.put("sdkchannel",sdkchannel);
            payExtra.put("sid",sid);
            payExtra.put("rand_charge_id",rand_charge_id);
        } catch (org.json.JSONException | JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, ">>>jsonEata: " + payExtra.toString());
        // payExtra travels as a serialized JSON string inside the flat parameter map.
        payParams.put("payExtra", payExtra.toString());
        MelleRel.invoke("platform", "pay", payParams);
    }



    // *****************  user info ************************************/
    public void submitExtraData(final Activity activity, final ExtraParameters extras){
        // Delegates to setUserInfo after logging; that method decides what is reported based on
        // the data type.
        int dataType = extras.getDataType();

        Log.i(TAG, "# II: Extra Data: "+dataType+" - "+extras.toString());
        setUserInfo(activity, extras);
    }

    public void setUserInfo(final Activity activity, final ExtraParameters extra){
        int dataType = extra.getDataType();
        // Only create-role, enter-game and enter-game-create-role updates record the role creation
        // time.
        if ((dataType == ExtraParameters.TYPE_CREATE_ROLE)
                || (dataType == ExtraParameters.TYPE_ENTER_GAME)
                || (dataType == ExtraParameters.TYPE_ENTER_GAME_CREATE_ROLE)
                ){
            mRoleCreateTime = extra.getRoleCreateTime();//角色创建时间
            Log.i(TAG, "# >>> [P] RoleCreateTime: "+mRoleCreateTime);
        }

        // This shared map is sent for enterGame, createRole and levelUp; opSid carries the same
        // server id as server_id.
        Map<String ,String> map = new HashMap<>();
        map.put("role_id", extra.getRoleId());
        map.put("role_name", extra.getRoleName());
        map.put("level", extra.getRoleLevel());
        map.put("server_id", extra.getServerId());
        map.put("server_name", extra.getServerName());
        map.put("opSid", extra.getServerId());
        map.put("roleCreateTime", Long.toString(extra.getRoleCreateTime()) );//角色创建时间
        map.put("vip_grade", extra.getRoleVip());//vip等级

        Log.i(TAG, "# >>> [P] FUNC_TRACK params: "+map);

        // 角色信息上报(广告SDK)
        switch (dataType) {

            case ExtraParameters.TYPE_SDK_LOGIN:
                Log.i(TAG, "# >>> [P] report TYPE_SDK_LOGIN");
                Map<String, String> mapLogin = new HashMap<>();
                mapLogin.put("event_id", "ad_login");
                // Drops the first 7 characters of the UId. A UId shorter than 7 characters gives "".
                mapLogin.put("osdk_user_id", extra.getUId().substring(Math.min(7, extra.getUId().length())));
                // checkArgIsNull is applied only in this ad_login branch; the other track events
                // pass raw values.
                mapLogin.put("serverId", checkArgIsNull(extra.getServerId()));
                mapLogin.put("level", checkArgIsNull(extra.getRoleLevel()));
                mapLogin.put("roleId", checkArgIsNull(extra.getRoleId()));
                // roleType and roleCareer are sent as the fixed "-1" in every track event built
                // here.
                mapLogin.put("roleType", "-1");
                mapLogin.put("roleCareer", "-1");
                mapLogin.put("roleName", checkArgIsNull(extra.getRoleName()));
                MelleRel.invoke("advert", "track", mapLogin);
                Log.i(TAG, "# >>> [P] FUNC_TRACK report ad_login map: " + mapLogin);
                break;
            case ExtraParameters.TYPE_ENTER_GAME:
                Log.i(TAG, "# >>> [P] report TYPE_ENTER_GAME");
                // 角色进入游戏上报
                MelleRel.invoke("platform", "enterGame", map);
                break;
            case ExtraParameters.TYPE_ENTER_GAME_CREATE_ROLE:
                Log.i(TAG, "# >>> [P] report TYPE_ENTER_GAME_CREATE_ROLE");
                // 角色创建时上报
                MelleRel.invoke("platform", "createRole", map);

                // 广告SDK跟踪方法 统计开屏激活、注册、登录、角色升级事件
                Map<String, String> mapCreateRole = new HashMap<>();
                mapCreateRole.put("event_id", "ad_createrole");
                String osdk_uid = extra.getUId();
                // Same truncation as in ad_login: a UId of "abcdefg123" gives "123".
                String userId = osdk_uid.substring(Math.min(7, osdk_uid.length()));
                mapCreateRole.put("osdk_user_id", userId);
                mapCreateRole.put("serverId", extra.getServerId());
                mapCreateRole.put("level", extra.getRoleLevel());
                mapCreateRole.put("roleId", extra.getRoleId());
                mapCreateRole.put("roleType", "-1");
                mapCreateRole.put("roleCareer", "-1");
                mapCreateRole.put("roleName", extra.getRoleName());
                MelleRel.invoke("advert", "track", mapCreateRole);
                Log.i(TAG, "# >>> [P] FUNC_TRACK report ad_createrole map: " + mapCreateRole);

                // 广告SDK跟踪方法 统计开屏激活、注册、登录、角色升级事件
                Map<String, String> mapReg = new HashMap<>();
                mapReg.put("event_id", "ad_register");
                // The register event reuses the truncated id and the same role fields as
                // ad_createrole.
                mapReg.put("osdk_user_id", userId);
                mapReg.put("serverId", extra.getServerId());
                mapReg.put("level", extra.getRoleLevel());
                mapReg.put("roleId", extra.getRoleId());
                mapReg.put("roleType", "-1");
                mapReg.put("roleCareer", "-1");
                mapReg.put("roleName", extra.getRoleName());
                MelleRel.invoke("advert", "track", mapReg);
                Log.i(TAG, "# >>> [P] FUNC_TRACK report ad_register map: " + mapReg);
                break;

            case ExtraParameters.TYPE_LEVEL_UP:
                Log.i(TAG, "# >>> [P] report TYPE_LEVEL_UP");
                // 角色升级时上报
                MelleRel.invoke("platform", "levelUp", map);
                // 广告SDK跟踪方法 统计开屏激活、注册、登录、角色升级事件
                Map<String, String> mapUp = new HashMap<>();
                mapUp.put("event_id", "ad_levelup");
                // Drops the first 7 characters of the UId, or all of them when it is shorter.
                mapUp.put("osdk_user_id", extra.getUId().substring(Math.min(7, extra.getUId().length())));
                mapUp.put("serverId", extra.getServerId());
                mapUp.put("level", extra.getRoleLevel());
                mapUp.put("roleId", extra.getRoleId());
                mapUp.put("roleType", "-1");
                mapUp.put("roleCareer", "-1");
                mapUp.put("roleName", extra.getRoleName());
                MelleRel.invoke("advert", "track", mapUp);
                Log.i(TAG, "# >>> [P] FUNC_TRACK report ad_levelup map: " + mapUp);
                break;
                //打开登陆界面
            case ExtraParameters.TYPE_LOGIN_VIEW:
                Log.i(TAG, "# >>> [P] report TYPE_LOGIN_VIEW");
                // Only opens the page; no login result is produced here.
                MelleRel.invoke("platform", "openLoginPage", null);
                break;
            //打开游戏主界面
            case ExtraParameters.ENTER_GAME_MAIN_VIEW:
                Log.i(TAG, "# >>> [P] report ENTER_GAME_MAIN_VIEW");
                MelleRel.invoke("platform", "openHomePage", null);
                break;

            // Any other data type is logged and its map built, but nothing is sent to the
            // platform.
            default:
                break;
        }
    }

    /**
     * The state becomes LOGINED before the callback, so isLogined is already true when
     * onLoginVerify runs; the activity argument is not used.
     */
    private void postLoginSuccess(Activity activity, LoginResponse response){
        mState = RuntimeState.STATE_LOGINED;

        JSONObject object = new JSONObject();
        String extension = "";
        // The login callback sets s_uid to "", so getUserId returns "" after a platform login.
        mUserId = response.s_uid;

        try {
            object.put("s_uid", response.s_uid);
            object.put("s_token", response.s_token);
            object.put("c_uid", response.c_uid);
            object.put("gameid", mConfiguration.getGameId());
            // The extension JSON is only logged; it does not go into the FusionToken.
            extension = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only s_uid, s_token and c_uid are filled; the other token fields are empty strings.
        FusionToken fusionToken = new FusionToken(response.s_uid, "", "", "", response.s_token, "", response.c_uid);
        Log.i(TAG, "# >>> [P] extension: "+extension);
        FusionSDK.getInstance().onLoginVerify(FusionCode.CODE_LOGIN_SUCCESS, fusionToken);
    }


//******************* runtime **************************/
    public void initialize(Activity activity, final IParameterProvider params){
        // Rejects a second call once initialization has started or finished; after a failed init
        // the state is back to DEFAULT, so a retry passes.
        if (this.mState == RuntimeState.STATE_INITING
                || this.mState == RuntimeState.STATE_INITED
                || isInited()){
            return;
        }
        this.mState = RuntimeState.STATE_INITING;

        // 读取assets目录下的配置文件"_65_developer_config.properties"
        Map<String, String> developerConfig = FusionTools.getAssetPropConfig(activity, "_65_developer_config.properties");
        try {
            // If parsing throws, mConfiguration keeps its earlier value, null on the first call,
            // and gameSDKInit is still called.
            mConfiguration = new TanLanConfiguration.Builder().create(params, developerConfig);
        }catch (Exception e){
            Log.e(TAG, "# >>> [P] parameters parse failed!");
        }

        // 进入SDK初始化流程
        gameSDKInit(activity);
    }

    public boolean isInited(){
        // True for INITED, LOGIN and LOGINED, so it stays true after logout, which returns the
        // state to INITED.
        return mState.ordinal() >= RuntimeState.STATE_INITED.ordinal();
    }

    public boolean isLogined(){
        // Only LOGINED passes; a login in progress (STATE_LOGIN) still counts as not logged in.
        return mState.ordinal() >= RuntimeState.STATE_LOGINED.ordinal();
    }

    // **********************  监听器 ************************************/

    public void listenerReady(){
        Log.i(TAG, "# >>> [P] Listener ready");
        // 发送消息
        this.mReady.set(true);
        // Lets the init result be posted once the listener is ready if the init callback has
        // already arrived; otherwise nothing is posted here.
        postInitializedComplete();
    }

    @KeepIt
    public String getGameId(){
        // Requires mConfiguration to have been built by initialize.
        return mConfiguration.getGameId();
    }

    public void exit(Activity activity){
        // 退出消息通知
        gameSDKExit(activity);
    }
    public String getUserId(){
        // null before the first login and after a successful logout.
        return mUserId;
    }

    // 空串或"0"视为未设置，返回"-1"
    private String checkArgIsNull(String arg) {
        if ("".equals(arg) || "0".equals(arg)) {
            return "-1";
        }
        return arg;
    }
}
