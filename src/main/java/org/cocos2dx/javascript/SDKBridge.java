/*
 * Connects the Cocos JavaScript game layer to native Android SDKs. Each public entry method can be
 * called from any thread and posts its work to a main-looper Handler. There, the matching
 * *InMainThread method looks up the current Activity and calls one of three libraries: FusionSDK
 * for init, login, exit, payment and role reports; MelleRel for legal pages, customer service and
 * analytics; or AdUnifyManager for rewarded ads. Results and ad events go back to JavaScript
 * through sendJsonToCocos2dx, which wraps an action name and a JSON data string into a
 * cc.director.emit call evaluated on the GL thread. The Activity is held only weakly, so
 * setActivity must be called before posted work runs. Init should be posted before
 * submitExtraData, because the isInit flag changes how login-view reports are handled.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.Numeric;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.dalretra.adunify.AdUnifyManager;
import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;
import com.mellerel.openapi.MelleRel;
import com.elvano.zhiwu.gamecenter.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK桥，所有注册的事件在主线程中处理，且为单例
 */
public class SDKBridge {
    /**
     * Starts as a reference to null, so every posted task returns without effect until setActivity
     * is called. Because the reference is weak, it does not keep a finished Activity alive, and
     * once it is cleared the tasks return early again.
     */
    private WeakReference<Activity> mActivityWeakRef = new WeakReference<>(null);

    /**
     * Bound to the main Looper, so every posted Runnable runs on the UI thread, in the order it
     * was posted, whatever thread called the public method.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());

    /**
     * Private, so the holder's instance is the only one that exists.
     */
    private SDKBridge() {

    }

    /**
     * Returns the one shared instance. The holder class is loaded, and the instance built, on the
     * first call, and JVM class initialization makes that thread-safe without explicit locking.
     */
    public static SDKBridge getInstance() {
        return SDKBridgeHolder.instance;
    }

    private static class SDKBridgeHolder {
        private static final SDKBridge instance = new SDKBridge();
    }

    private static final String TAG = SDKBridge.class.getSimpleName();
    /**
     * Replaces the weak reference. Tasks already posted but not yet run will use this new
     * Activity, because each task reads the reference only when it runs.
     */
    public void setActivity(Activity activity) {
        mActivityWeakRef = new WeakReference<>(activity);
    }

    /**
     * Returns null when no Activity was set or the last one was collected. Every caller in this
     * class checks for that and aborts.
     */
    private Activity getActivity() {
        return mActivityWeakRef.get();
    }


    /**
     * Returns at once; the FusionSDK setup happens later on the main thread. Until that posted
     * task has run, isInit stays false.
     */
    public void init() {
        Log.e(TAG, "# >>> [B] SDKBridge初始化 init");
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                initInMainThread();
            }
        });
    }

    /**
     * Like the other no-argument entry points, this only queues the matching main-thread method
     * and gives the caller nothing back.
     */
    public void login() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                loginInMainThread();
            }
        });
    }
    public void logout() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                logoutInMainThread();
            }
        });
    }

    public void switchLogin() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                switchLoginInMainThread();
            }
        });
    }

    /**
     * The json string is captured unchanged and parsed only later on the main thread, so a
     * malformed string fails there rather than in the caller.
     */
    public void submitExtraData(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                submitExtraDataInMainThread(json);
            }
        });
    }

    /**
     * The payment keys that are read, and their defaults, are handled in payInMainThread.
     */
    public void pay(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                payInMainThread(json);
            }
        });
    }

    /**
     * Also used by JD_AFReport. The queued afReportInMainThread only checks for an Activity and
     * does not read the json.
     */
    public void afReport(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                afReportInMainThread(json);
            }
        });
    }

    public void openUserCenter(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openUserCenterInMainThread(json);
            }
        });
    }

    /**
     * The queued method only checks for an Activity. The customer-service flow that calls MelleRel
     * is showService.
     */
    public void openCustomerService(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openCustomerServiceInMainThread(json);
            }
        });
    }

    /**
     * The legal-page entry points take no arguments. Which variant opens is decided at run time by
     * the isKG query in each main-thread method.
     */
    public void showAgreementUser(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showAgreementUserMainThread();
            }
        });
    }

    public void showPersonalListPrivacy(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showPersonalListPrivacyMainThread();
            }
        });
    }

    public void showAgreementPrivacy(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showAgreementPrivacyMainThread();
            }
        });
    }

    /**
     * Set to true at the end of initInMainThread, after FusionSDK.init has been called.
     * submitExtraDataInMainThread reads it to hold back login-view reports.
     */
    public boolean isInit = false;
    /**
     * Becomes true when submitExtraDataInMainThread receives a login-view report while isInit is
     * still false, marking that such a report was not submitted.
     */
    public boolean isNeedReportLoginView = false;

    public void bindPhone(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                bindPhoneMainThread();
            }
        });
    }

    public void showChildPrivacy(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showChildPrivacyMainThread();
            }
        });
    }

    public void showThirdAgreement(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showThirdAgreementMainThread();
            }
        });
    }

    public void showService(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showServiceMainThread();
            }
        });
    }

    /**
     * Queues a hand-off to PermissionUtil on the main thread.
     */
    public void  showPhonePermission(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showPhonePermissionThread();
            }
        });
    }

    /**
     * Queues a purchase tracking event; the key renaming and amount conversion happen in
     * eventPurchaseInMainThread.
     */
    public void eventPurchaseData(final String json){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                eventPurchaseInMainThread(json);
            }
        });
    }

    /**
     * Answers asynchronously: the id reaches JavaScript as a JD_DEVICE_ID message, not as a return
     * value. The IMSI, operator and network-type queries below reply the same way, each under its
     * own action.
     */
    public void getDeviceId(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getDeviceIdInMainThread();
            }
        });
    }

    public void getIMSI(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getIMSIInMainThread();
            }
        });
    }

    public void getOperator(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getOperatorInMainThread();
            }
        });
    }

    public void getNetworkType(){
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getNetworkTypeInMainThread();
            }
        });
    }

    /**
     * Parses json on the calling thread. Its type field selects the ad to load, while adId is only
     * echoed back as the id in each message. A missing type key makes getString throw, and the
     * empty catch at the end absorbs it, so no load happens and no message is sent. An empty type
     * is logged and also ends the call.
     */
    public void loadRewardedAd(final String adId, final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String type = jsonObject.getString("type");
            if (TextUtils.isEmpty(type)) {
                Log.e(TAG, "# >>> [B] Load rewardAdId is empty");
                return;
            }
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = getActivity();
                    // With no Activity the load is abandoned and no message is emitted, so
                    // JavaScript gets neither a loaded nor a failed event.
                    if (activity == null) {
                        return;
                    }
                    // Each listener callback builds a JSON object holding adId and emits it. A
                    // load failure adds the error code and reason: for example, code 3 with msg
                    // "no fill" for id a1 gives {"id":"a1","error":3,"reason":"no fill"} under
                    // JD_ON_REWARDED_AD_FAILED_TO_LOAD.
                    AdUnifyManager.getInstance().loadRewardAd(activity, type, new IRewardAdListener() {

                        @Override
                        public void onAdLoaded() {
                            Log.i(TAG, "# >>> [B] onAdLoaded: " + adId);
                            // Stays empty if building the JSON fails, so the event is still sent,
                            // only with empty data.
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendJsonToCocos2dx("JD_ON_REWARDED_AD_LOADED", data);
                        }

                        @Override
                        public void onAdFailed(int errorcode, String msg) {
                            Log.i(TAG, "# >>> [B] onAdFailed: " + adId + " reason: " + msg + " (" + errorcode + ")");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                jsonInfo.put("error", errorcode);
                                jsonInfo.put("reason",msg);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_LOAD", data);
                        }
                    });
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Follows the same parsing rules as loadRewardedAd: type picks the ad to show and adId only
     * labels the messages. The listener turns each playback stage into its own action: shown,
     * clicked, finished, reward earned, closed, or error.
     */
    public void showRewardedVideo(final String adId,final String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String type = jsonObject.getString("type");
            if (TextUtils.isEmpty(type)) {
                Log.w(TAG, "# >>> Show rewardAdId is empty");
                return;
            }
            // Logged after the type check, so only non-empty types reach this line.
            Log.w(TAG, "# >>> showRewardedVideo type:"+type);
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    Log.w(TAG, "# >>> showRewardedVideo rewardAdId:"+adId);
                    AdUnifyManager.getInstance().showRewardAd(activity, type, new IRewardAdStatusListener() {

                        @Override
                        public void onAdShow() {
                            Log.i(TAG, ">>> 激励广告展示");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // JD_ON_REWARDED_AD_OPENED marks the start of display; the callbacks
                            // below report the later stages under separate actions.
                            sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", data);
                        }

                        @Override
                        public void onAdClicked() {
                            Log.i(TAG, ">>> 激励广告被点击");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", data);
                        }

                        @Override
                        public void onAdCompleted() {
                            Log.i(TAG, ">>> 激励广告视频播放结束");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", data);
                        }

                        @Override
                        public void onAdReward() {
                            Log.i(TAG, ">>> 用户达成奖励，开发者可以在该接口中给用户发放奖励，同一个广告对象只会回调一次");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only this callback emits JD_ON_USER_EARNED_REWARD. Finishing or
                            // closing playback emits its own action and carries no reward field.
                            sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", data);
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i(TAG, ">>> 激励广告被用户关闭");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Closing is reported separately from the reward, so JavaScript may
                            // receive both JD_ON_USER_EARNED_REWARD and JD_ON_REWARDED_AD_CLOSED
                            // for one showing.
                            sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", data);
                        }

                        @Override
                        public void onAdError(int errorCode, String errorMessage) {
                            Log.i(TAG, ">>> 在广告播放过程中出现异常");
                            String data = "";
                            try {
                                JSONObject jsonInfo = new JSONObject();
                                jsonInfo.put("id", adId);
                                jsonInfo.put("error", errorCode);
                                jsonInfo.put("reason", errorMessage);
                                data = jsonInfo.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A playback error uses JD_ON_REWARDED_AD_FAILED_TO_SHOW with the same
                            // id, error and reason fields as a load failure.
                            sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", data);
                        }
                    });
                }
            });
        } catch (JSONException e) {
        }
    }


    /**
     * Overload that takes the ad key directly: adId is passed to showRewardAd as the ad type and
     * also echoed as the id, while oId, sId and exParams are only logged. An empty or null adId
     * returns before anything is posted. It emits the same action names as the json overload, so
     * JavaScript cannot tell which overload started the ad.
     */
    public void showRewardedVideo(final String adId, String oId, String sId, String exParams){
        if (TextUtils.isEmpty(adId)) {
            Log.w(TAG, "# >>> [B] Show rewardAdId is empty");
            return;
        }
        Log.w(TAG, "# >>> [B] Show rewardAdId is mHandle.post:"+mHandle);
        Log.w(TAG, "# >>> [B] Show rewardAdId is adId:"+adId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is oId:"+oId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is sId:"+sId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is exParams:"+exParams);
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                // Logs and returns when no Activity is set. No failure message is sent to
                // JavaScript, so the game receives no callback at all.
                if (activity == null) {
                    Log.w(TAG, "# >>> [B] Show rewardAdId is activity == null");
                    return;
                }
                // Unlike the json overload, here adId itself is the value handed to
                // AdUnifyManager.
                AdUnifyManager.getInstance().showRewardAd(activity, adId, new IRewardAdStatusListener() {

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "# >>> [B] onAdShow");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", data);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "# >>> [B] onAdClicked");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", data);
                    }

                    @Override
                    public void onAdCompleted() {
                        Log.i(TAG, "# >>> [B] onAdCompleted");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", data);
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "# >>> [B] onAdReward");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", data);
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, "# >>> [B] onAdClosed");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", data);
                    }

                    @Override
                    public void onAdError(int errorcode, String msg) {
                        Log.i(TAG, "# >>> [B] onAdError: " + msg + "(" + errorcode + ")");
                        String data = "";
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("id", adId);
                            jsonInfo.put("error", errorcode);
                            jsonInfo.put("reason", msg);
                            data = jsonInfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", data);
                    }
                });
            }
        });
    }

    /**
     * Queues FusionSDK.exit with the current Activity. directExit instead reports an exit result
     * straight to FusionSDK.
     */
    public void exit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                exitInMainThread();
            }
        });
    }

    public void directExit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                directExitInMainThread();
            }
        });
    }

    /**
     * Queues a custom analytics report. Unlike most tasks here, countReportInMainThread does not
     * require an Activity.
     */
    public void countReport(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                countReportInMainThread(json);
            }
        });
    }

    // =================================== 以下为具体方法 =============================================
    /**
     * 初始化
     */
    private void initInMainThread() {
        Log.i(TAG, "# >>> [B] JD_Init");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The listener is set before init is called, so it is already in place while init runs.
        FusionSDK.getInstance().setSDKListener(new FusionSDKListener(activity));
        FusionSDK.getInstance().init(activity);
        // Set only after FusionSDK.init returns; an early return for a missing Activity leaves it
        // false.
        isInit = true;
        // Goes through the public afReport, so this report is posted as a new task and runs after
        // the current one. The null arguments drop their keys, because org.json removes a key that
        // is put with null, which leaves {"eventName":"loading_start"}.
        JD_AFReport("loading_start", null, null,null, null, null);
    }

    private void adsInitInMainThread() {
    }

    /**
     * 登录
     */
    private void loginInMainThread() {
        Log.i(TAG, "# >>> [B] JD_Login");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FusionSDK.getInstance().login(activity);
    }

    /**
     * 登出
     */
    private void logoutInMainThread() {
        Log.i(TAG, "# >>> [B] JD_Logout");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FusionSDK.getInstance().logout(activity);
    }

    private void switchLoginInMainThread(){
        Log.i(TAG, "# >>> [B] JD_SwitchLogin");
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FusionSDK.getInstance().switchLogin(activity);
    }

    private void bindPhoneMainThread(){
        // The activity check gates the call even though bindPhone is invoked through MelleRel
        // without it.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Log.i(TAG, "# >>> [B] bindPhone");
        // MelleRel is called with a target string, an action string and an optional parameter map,
        // here null. This call shape is used for every MelleRel request in this class.
        MelleRel.invoke("platform","bindPhone",null);
    }

    /**
     * 打开第三方信息共享清单，isKG 时使用 KG 版本
     */
    private void showThirdAgreementMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Asks the platform which variant is active, passing an empty map rather than null. True
        // selects the KG-prefixed action and false the plain one. The child guide, privacy,
        // personal-list and user-agreement methods below repeat the same choice.
        Boolean isBoolKG = MelleRel.invokeBool("platform","isKG",new HashMap<String, String>());
        if(isBoolKG) {
            Log.i(TAG, "# >>> [B] 打开第三方信息共享清单new");
            MelleRel.invoke("platform","KGOpenThirdAgreement",null);
        }else{
            Log.i(TAG, "# >>> [B] 打开第三方信息共享清单");
            MelleRel.invoke("platform","openThirdAgreement",null);
        }
    }

    private void showPhonePermissionThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Log.i(TAG, "# >>> [B] 打开手机权限");
        // Hands off to PermissionUtil.GoToSetting. The Activity is only checked, not passed along.
        PermissionUtil.getInstance().GoToSetting();
    }

    /**
     * 打开客服，不支持时尝试打开第三方客服
     */
    private void showServiceMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Tries the first service first, and asks hasCustomerService only when that one is
        // unavailable. When both report false, nothing opens and nothing is logged.
        boolean hasyzService = MelleRel.invokeBool("platform","hasYzCustomerService",new HashMap<String, String>());
        if(hasyzService) {
            final Map<String, String> param = new HashMap<String, String>();
            // The same fixed version strings and expand flag are sent with every request to this
            // service.
            param.put("clientVersion", "1.0.0");
            param.put("serverVersion", "1.0.0");
            param.put("expand", "json");
            MelleRel.invoke("platform", "enterYzCustomerService",param);
        }else{
            boolean hasService = MelleRel.invokeBool("platform","hasCustomerService",null);
            if(hasService){
                Log.i(TAG, "# >>> [B] 打开第三方客服");
                MelleRel.invoke( "platform","openCustomerService",null);
            }
        }
    }

    /**
     * 打开儿童隐私保护指引，isKG 时使用 KG 版本
     */
    private void showChildPrivacyMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Picks KGOpenChildAgreement or openChildAgreement by the isKG result.
        Boolean isBoolKG = MelleRel.invokeBool("platform","isKG",new HashMap<String, String>());
        if(isBoolKG){
            Log.i(TAG, "# >>> [B] 打开儿童隐私保护指引new");
            MelleRel.invoke("platform","KGOpenChildAgreement",null);
        }else {
            Log.i(TAG, "# >>> [B] 打开儿童隐私保护指引");
            MelleRel.invoke("platform", "openChildAgreement", null);
        }
    }

    private void showAgreementPrivacyMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Picks KGOpenPrivacy or openPrivacy by the isKG result.
        Boolean isBoolKG = MelleRel.invokeBool("platform","isKG",new HashMap<String, String>());
        if(isBoolKG){
            Log.i(TAG, "# >>> [B] 打开隐私协议new");
            MelleRel.invoke("platform","KGOpenPrivacy",null);
        }else {
            Log.i(TAG, "# >>> [B] 打开隐私协议");
            MelleRel.invoke("platform", "openPrivacy", null);
        }
    }

    private void showPersonalListPrivacyMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Picks KGOpenPersonalListPrivacy or openPersonalListPrivacy by the isKG result.
        Boolean isBoolKG = MelleRel.invokeBool("platform","isKG",new HashMap<String, String>());
        if(isBoolKG){
            Log.i(TAG, "# >>> [B] 打开个人隐私清单new");
            MelleRel.invoke("platform","KGOpenPersonalListPrivacy",null);
        }else {
            Log.i(TAG, "# >>> [B] 打开个人隐私清单");
            MelleRel.invoke("platform", "openPersonalListPrivacy", null);
        }
    }

    private void showAgreementUserMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Picks KGOpenUserService or openUserService by the isKG result.
        Boolean isBoolKG = MelleRel.invokeBool("platform","isKG",new HashMap<String, String>());
        if(isBoolKG){
            Log.i(TAG, "# >>> [B] 打开用户协议new");
            MelleRel.invoke("platform","KGOpenUserService",null);
        }else {
            Log.i(TAG, "# >>> [B] 打开用户协议");
            MelleRel.invoke("platform", "openUserService", null);
        }
    }


    private void countReportInMainThread(String json) {
        // Becomes the nested extra map of the outgoing report.
        final JSONObject thinkingDataParam = new JSONObject();
        try {
            final JSONObject extraParam = new JSONObject(json);
            // optString returns "" for missing keys, so absent fields are reported as empty
            // strings rather than left out.
            final String eventId = extraParam.optString("eventID");
            final String isKeyLoadingStep = extraParam.optString("isKeyLoadingStep");
            final String desc = extraParam.optString("desc");
            final String loadingStep = extraParam.optString("loadingStep");
            final String roleId = extraParam.optString("roleID");
            final String roleName = extraParam.optString("roleName");
            final String roleLevel = extraParam.optString("roleLevel");
            final String roleCreateTime = extraParam.optString("roleCreateTime");
            final String sdkServerId = extraParam.optString("sdkServerID");
            final String serverName = extraParam.optString("serverName");
            final String moneyNum = extraParam.optString("moneyNum");
            final String vipLv = extraParam.optString("vipLv");
            final String unionName = extraParam.optString("unionName");
            final String uid = extraParam.optString("uid");

            // Outer payload for the stats report: event_id from the caller, a fixed label, desc
            // and an empty stack, with the field map nested under extra.
            final Map totalParam = new HashMap<>();
            totalParam.put("event_id",eventId);
            totalParam.put("event_label","MelleRel_ClientReport");
            totalParam.put("desc",desc);
            totalParam.put("stack","");

            // channel_id and opid are queried from MelleRel on every report, not cached.
            String channelId = MelleRel.invokeString("tools","getCpsId",null);

            final Map<String, String> param = new HashMap<String, String>();
            param.put("key","opid");
            // Reads the opid value from MelleRel by key. A null here, or a null channelId, is
            // dropped by JSONObject.put below, so that key is then absent from extra.
            final String opid = MelleRel.invokeString("elvano","getValue",param);

            thinkingDataParam.put("eventname", "clientreport");
            thinkingDataParam.put("extra_event_id",eventId);
            thinkingDataParam.put("channel_id", channelId);
            thinkingDataParam.put("client_ip", "");
            thinkingDataParam.put("opid", opid);
            thinkingDataParam.put("opgameid","");
            thinkingDataParam.put("server_id", sdkServerId);
            // server_type is the only numeric value in extra. Every other field is a string, and
            // the ones the caller cannot supply are fixed to "".
            thinkingDataParam.put("server_type", 1);
            // The caller's uid is sent whole as account here, while the purchase report trims it.
            thinkingDataParam.put("account", uid);
            thinkingDataParam.put("account_register_time", "");
            thinkingDataParam.put("account_first_ingame_time", "");
            thinkingDataParam.put("role_id", roleId);
            thinkingDataParam.put("role_name", roleName);
            thinkingDataParam.put("level", roleLevel);
            thinkingDataParam.put("vip_level", vipLv);
            thinkingDataParam.put("role_register_time", roleCreateTime);
            thinkingDataParam.put("role_power", "");
            thinkingDataParam.put("role_union_id", unionName);
            thinkingDataParam.put("role_paid", "");
            thinkingDataParam.put("role_type", "");
            thinkingDataParam.put("ad_user","");

            thinkingDataParam.put("loading_step", loadingStep);
            thinkingDataParam.put("is_key_loading_step", isKeyLoadingStep);
            thinkingDataParam.put("extra_1", "");
            thinkingDataParam.put("extra_2", "");
            thinkingDataParam.put("extra_3", "");
            thinkingDataParam.put("extra_4", "");
            thinkingDataParam.put("extra_5", "");
            totalParam.put("extra",thinkingDataParam);
            Log.i(TAG, "# >>> [B] params report: : " + totalParam);
            Log.i(TAG, "# >>> [B] extraMap report: : " + thinkingDataParam);
            // Any exception from parsing or from MelleRel ends the method in the catch below, and
            // nothing is logged.
            MelleRel.invoke("stats","reportCustomData",totalParam);
        } catch (Exception e) {
        }
    }

    /**
     * 上报支付打点
     */
    private void eventPurchaseInMainThread(String json){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // pay_channel is only logged, not reported.
            Log.i(TAG, "# >>> [B] pay_channel = " + jsonObject.optString("pay_channel"));
            final String roleId = jsonObject.optString("roleID");
            final String roleName = jsonObject.optString("roleName");
            final String roleLevel = jsonObject.optString("roleLevel");
            final String sdkServerId = jsonObject.optString("sdkServerID");
            final String uid = jsonObject.optString("uid");
            // Keys are renamed on the way out: sn becomes orderId, money becomes amount, and id
            // and name become productId and productName.
            final String orderId = jsonObject.optString("sn");
            final String amount = jsonObject.optString("money");
            final String productId = jsonObject.optString("id");
            final String productName = jsonObject.optString("name");

            final Map<String, String> totalParam = new HashMap<String, String>();
            totalParam.put("event_id", "ad_pay");
            // The first 7 characters of uid are dropped, e.g. "abcdefg123" gives "123". A shorter
            // uid gives "".
            totalParam.put("osdk_user_id", uid.substring(Math.min(7, uid.length())));
            totalParam.put("serverId", sdkServerId);
            totalParam.put("level", roleLevel);
            totalParam.put("roleId", roleId);
            // roleType and roleCareer are sent as the fixed value "-1".
            totalParam.put("roleType", "-1");
            totalParam.put("roleCareer", "-1");
            totalParam.put("roleName", roleName);
            // money is divided by 100 with integer truncation, e.g. "1999" gives 19. A missing or
            // non-numeric money value is not reported.
            int amountInt = Integer.parseInt(amount) / 100;
            totalParam.put("orderId", orderId);
            totalParam.put("amount", String.valueOf(amountInt));

            totalParam.put("productId", productId);
            totalParam.put("productName", productName);

            // Reported through the advert target as the fixed event ad_pay, with every value a
            // string.
            MelleRel.invoke("advert", "track", totalParam);
            Log.i(TAG, "# >>> [B] pay report: : " + totalParam);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报角色信息
     */
    private void submitExtraDataInMainThread(String json) {
        final Activity activity = getActivity();
        if (activity == null) {
            Log.i(TAG, "# >>> [B] JD_SubmitExtraData activity == null: : ");
            return;
        }
        Log.i(TAG, "# >>> [B] JD_SubmitExtraData json : " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // All fields are read with optString, so missing ones become "". Only dataType has to
            // parse as an integer, and the two time fields go through Numeric.convertToNumber with
            // 0L as the fallback argument.
            final String dataType = jsonObject.optString("dataType");
            final String roleId = jsonObject.optString("roleID");
            final String roleName = jsonObject.optString("roleName");
            final String roleLevel = jsonObject.optString("roleLevel");
            final String roleCreateTime = jsonObject.optString("roleCreateTime");
            final String roleLevelUpTime = jsonObject.optString("roleLevelUpTime");
            final String sdkServerId = jsonObject.optString("sdkServerID");
            final String serverName = jsonObject.optString("serverName");
            final String moneyNum = jsonObject.optString("moneyNum");
            final String vipLv = jsonObject.optString("vipLv");
            final String unionName = jsonObject.optString("unionName");
            final String uid = jsonObject.optString("uid");
            ExtraParameters extraParameters = new ExtraParameters();
            // dataType must be an integer string. A missing value gives "" from optString, and
            // the report is not submitted. Type 9 that arrives before init finished is
            // not submitted, only flagged. Every other case, including type 9 after init, goes to
            // FusionSDK.
            if(Integer.parseInt(dataType) == ExtraParameters.TYPE_LOGIN_VIEW && !isInit) {
                isNeedReportLoginView = true;
            }else{
                extraParameters.setDataType(Numeric.convertToNumber(dataType, 0));
                extraParameters.setServerId(sdkServerId);
                extraParameters.setServerName(serverName);
                extraParameters.setRoleId(roleId);
                extraParameters.setRoleName(roleName);
                extraParameters.setRoleLevel(roleLevel);
                extraParameters.setRoleVip(vipLv);
                extraParameters.setRoleSociaty(unionName);
                extraParameters.setRoleCreateTime(Numeric.convertToNumber(roleCreateTime, 0L));
                extraParameters.setRoleLevelUpTime(Numeric.convertToNumber(roleLevelUpTime, 0L));
                extraParameters.setUId(uid);
                Log.i(TAG, "# >>> [B] JD_SubmitExtraData parameters : " + extraParameters);
                // A fresh ExtraParameters is built for each call and submitted with the current
                // Activity.
                FusionSDK.getInstance().submitExtraData(activity, extraParameters);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    private void payInMainThread(String json){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // These keys differ from the report methods, for example serverID, cp_order_no and
            // payNotifyUrl. Each value defaults to "" when absent.
            final String productId = jsonObject.optString("productId");
            final String productName = jsonObject.optString("productName");
            final String productDesc = jsonObject.optString("productDesc");
            final String price = jsonObject.optString("price");
            final String ratio = jsonObject.optString("ratio");
            final String buyNum = jsonObject.optString("buyNum");

            final String serverId = jsonObject.optString("serverID");
            final String serverName = jsonObject.optString("serverName");
            final String roleId = jsonObject.optString("roleID");
            final String roleName = jsonObject.optString("roleName");
            final String roleLevel = jsonObject.optString("roleLevel");
            final String notifyUrl = jsonObject.optString("payNotifyUrl");
            final String vip = jsonObject.optString("vip");
            final String extension = jsonObject.optString("extension");
            final String union = jsonObject.optString("union");
            final String cpOrderNo = jsonObject.optString("cp_order_no");
            final String payUrl = jsonObject.optString("pay_url");

            PaymentParameters payParam = new PaymentParameters();
            payParam.setCpOrderId(cpOrderNo); // 游戏订单号
            payParam.setProductId(productId); // 商品id
            payParam.setProductName(productName);
            // An empty or missing productDesc falls back to productName; for example,
            // {"productName":"Gems"} gives the description Gems.
            payParam.setProductDesc(TextUtils.isEmpty(productDesc) ? productName : productDesc);
            // The price string goes through Numeric.convertToNumber with 0 as the fallback
            // argument.
            payParam.setPrice(Numeric.convertToNumber(price, 0));
            payParam.setServerId(serverId); // 服务器id
            payParam.setServerName(serverName); // 服务器名称
            payParam.setRoleId(roleId); // 角色id
            payParam.setRoleName(roleName); // 角色名
            payParam.setRoleVip(vip);
            payParam.setRoleLevel(roleLevel); // 角色等级
            payParam.setExtension(extension); // 透传参数
            payParam.setPayCallUrl(payUrl);
            // The notify URL is set only when non-empty, so an absent payNotifyUrl leaves whatever
            // PaymentParameters holds by default.
            if(!TextUtils.isEmpty(notifyUrl)){
                Log.i(TAG, "# >>> [B] payNotifyUrl: : " + notifyUrl);
                payParam.setNotifyUrl(notifyUrl);
            }
            payParam.setFixedPayments(true);
            Log.i(TAG, "# >>> [B] serverId: : "+serverId);
            FusionSDK.getInstance().pay(activity, payParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only checks for an Activity; the json argument is not read here.
     */
    private void afReportInMainThread(String json){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    private void openUserCenterInMainThread(String json){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    private void openCustomerServiceInMainThread(String json){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    private void exitInMainThread(){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FusionSDK.getInstance().exit(activity);
    }

    private void directExitInMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Reports an exit result of true to FusionSDK directly, without calling exit(activity)
        // first.
        FusionSDK.getInstance().onExitResult(true);
    }

    private void getDeviceIdInMainThread(){
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Uses the id from AndroidUtil.getDeviceID when it is non-empty. Only an empty or null
        // result falls through to the OAID lookup.
        String deviceId = AndroidUtil.getDeviceID(activity);
        if (!TextUtils.isEmpty(deviceId)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("device_id", deviceId);
                sendJsonToCocos2dx("JD_DEVICE_ID", jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The OAID lookup runs on a new background thread. sendJsonToCocos2dx posts to the GL
            // thread itself, so calling it from here is allowed. The thread holds a strong
            // reference to the Activity until it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String oaid = AndroidUtil.getOAID(activity);
                    JSONObject jsonData = new JSONObject();
                    try {
                        // A null OAID removes the key, so JavaScript receives JD_DEVICE_ID with
                        // data "{}".
                        jsonData.put("device_id", oaid);
                        sendJsonToCocos2dx("JD_DEVICE_ID", jsonData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    private void getIMSIInMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // There is no empty check here: a null IMSI is sent as data "{}", and an empty one as
        // {"imsi":""}.
        String imsi = AndroidUtil.getIMSI(activity);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("imsi", imsi);
            sendJsonToCocos2dx("JD_IMSI", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void getOperatorInMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same rule as the IMSI query: a null operator yields data "{}".
        String operator = AndroidUtil.getOperator(activity);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("operator", operator);
            sendJsonToCocos2dx("JD_OPERATOR", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNetworkTypeInMainThread() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Same rule again: a null network type yields data "{}" under JD_NETWORK_TYPE.
        String networkType = AndroidUtil.getNetworkType(activity);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("network_type", networkType);
            sendJsonToCocos2dx("JD_NETWORK_TYPE", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // =================================== 其他工具方法 ==============================================

    /**
     * 组装事件数据并通过 afReport 上报
     */
    void JD_AFReport(String event_name,String role_id,String role_name,String server_id,String server_name,String vip) {
        // Builds eventName, roleID, roleName, serverID, serverName and vip; any argument passed as
        // null is left out of the object. The result goes to afReport, which posts it to the main
        // thread.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventName", event_name);
            jsonObject.put("roleID", role_id);
            jsonObject.put("roleName", role_name);
            jsonObject.put("serverID", server_id);
            jsonObject.put("serverName",server_name);
            jsonObject.put("vip",vip);
            afReport(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the text parses as a JSON object, and otherwise prints the stack trace and
     * returns false. A JSON array text also returns false, because only JSONObject parsing is
     * tried.
     */
    private  boolean isJsonString(String jsonString){
        try{
            //判断是否是个标准的json格式字符串，是则返回true,否则返回false
            new JSONObject(jsonString);
            return  true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * 发送json消息给cocos，所有消息都通过action区分，使用data携带数据
     */
    void sendJsonToCocos2dx(String action, String data) {
        // Messages are delivered only while the current Activity is an AppActivity. With none set,
        // or an Activity of another type, they are dropped without a log.
        final Activity activity = getActivity();
        if (!(activity instanceof AppActivity)) {
            return;
        }
        try {
            final JSONObject json = new JSONObject();
            json.put("action", action);
            // data is stored as a string, not as a nested object, so JavaScript receives the inner
            // JSON text and must parse it again. For example, data {"id":"a1"} appears in the
            // outer text as "data":"{\"id\":\"a1\"}".
            json.put("data", data);
            final String jsonString = json.toString();
            isJsonString(jsonString);
            // Makes the JSON text fit inside a JavaScript double-quoted literal: each backslash is
            // doubled first, then each quote gets a backslash. The order matters, because escaping
            // quotes first would have their new backslashes doubled again. For example,
            // {"action":"A","data":""} becomes cc.director.emit("RECEIVE_SDK_JSON",
            // "{\"action\":\"A\",\"data\":\"\"}").
            final String cmd = String.format("cc.director.emit(\"RECEIVE_SDK_JSON\", \"%s\")", jsonString.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
            Log.i(TAG, "# >>> [B] sendJsonToCocos2dx: action: " + action+" | "+cmd);
            ((AppActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Evaluated on the GL thread through runOnGLThread, whatever thread built the
                    // command string.
                    Cocos2dxJavascriptJavaBridge.evalString(cmd);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
