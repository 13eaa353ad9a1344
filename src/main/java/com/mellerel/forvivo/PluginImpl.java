/*
 * Adapts the framework's plugin contract to the vivo union SDK. A lazily created singleton reads
 * its appid and feature flags from SdkConfig, starts the SDK when the application is created, and
 * turns account, exit, payment and role events into CallBackListenerManager calls with fixed
 * numeric codes. init stores the activity and registers the account callback, whose openId is
 * later sent as the payment's external uid. Payment runs as a chain: optional channel tagging of
 * the custom data, a server order id, a second server call for the signed payment fields, then
 * payV2 in otherMsg.
 */
package com.mellerel.forvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends BasePlugin {

	public static String TAG = "PluginImpl";

	private String JAR_NAME = "com.mellerel.forvivo.PluginImpl";
	private static PluginImpl instance;
	private CallBackListenerManager mCallback;
	private Map<String, String> mSdkConfig;
	/**
	 * Custom data sent with the order request; pay sets it to paramStr, and the channel callback
	 * may replace it with a tagged JSON version.
	 */
	private String customDataUse;

	private boolean hasForum;
	/**
	 * isProfit turns channel tagging on; isProfitOpen comes from the "debugmode" key and forces
	 * tagging even when the channel info is empty.
	 */
	private boolean isProfit;
	private boolean isProfitOpen;
	public String appid;
	public Activity mActivity;

	/**
	 * Empty until the account login callback fills it; otherMsg passes it as the external uid.
	 */
	private String openId = "";

	/**
	 * Only checkStartFromGameCenter writes this, and only ever to true, so once any intent came
	 * from the game center it stays true.
	 */
	private boolean isFromGameCenter = false;// 是否是从游戏中心启动

	@Override
	public int getLogoutType(){
		return 113;
	}

	public boolean isFromGameCenter(Map<String, Object> param){
		BCoreLog.d("isFromGameCenter："+isFromGameCenter);
		return isFromGameCenter;
	}

	/**
	 * Any exception while reading config is logged and swallowed, so fields not yet assigned keep
	 * their defaults (appid null, flags false).
	 */
	private PluginImpl() {
		try {
			mSdkConfig = SdkConfig.getInstance().getMapByName(JAR_NAME);
			mCallback = CallBackListenerManager.getInstance();
			appid = mSdkConfig.get("appid");
			hasForum = "true".equals(mSdkConfig.get("hasforum"));
			isProfit = "true".equals(mSdkConfig.get("isprofit"));
			isProfitOpen = "true".equals(mSdkConfig.get("debugmode"));

			MelleRelLog.d(TAG, "getInstance:" + appid);
		} catch (Exception e) {
			MelleRelLog.d(TAG, "Exception:" + e.getMessage());
		}
	}

	/**
	 * 单例
	 */
	public static PluginImpl getInstance() {
		// Locking on the class means concurrent first callers still create exactly one instance.
		synchronized (PluginImpl.class) {
			if (instance == null) {
				instance = new PluginImpl();
			}
			return instance;
		}
	}

	/**
	 * 应用启动时初始化
	 */
	@Override
	public void applicationOnCreate(Context ctx) {
		super.applicationOnCreate(ctx);
		VivoConfigInfo configInfo = new VivoConfigInfo();
		// Privacy is not passed at startup; init reports consent later through onPrivacyAgreed.
		configInfo.setPassPrivacy(false);
		MelleRelLog.d(TAG, "setPassPrivacy");
		VivoUnionSDK.initSdk(ctx,appid,configInfo);
	}

	@Override
	public void checkVersion() {
		MelleRelLog.d(TAG, "checkVersion");
		// No real version check is made; a fixed result with code 102 is reported.
		mCallback.callCheckVersionResult("no checkVersion", 1, 102);
	}

	@Override
	public void exit(GameData gameData) {
		// Confirming exit reports 103 and cancelling reports 104, both with an empty message.
		VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
				mCallback.callExitGameResult("", 103);
			}

			@Override
			public void onExitCancel() {
				mCallback.callExitGameResult("", 104);
			}
		});
	}
	
	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		mActivity = activity;
	}
	
	
	@Override
	public void init(Activity activity) {
		mActivity = activity;
		// The launch intent is checked here; later intents are checked in onNewIntent.
		checkStartFromGameCenter(mActivity.getIntent());
		VivoUnionSDK.onPrivacyAgreed(mActivity);
		VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
			@Override
			public void onVivoAccountLogin(String result, String openId, String token) {
				// The openId is kept for payment, while the token alone goes to server login
				// verification.
				PluginImpl.this.openId = openId;
				PluginTools.loginVerify("", PluginBase.loginParams(token));
			}

			@Override
			public void onVivoAccountLoginCancel() {
				mCallback.callLoginResult("vivo login cancel", -10105);
			}

			@Override
			public void onVivoAccountLogout(int code) {
				MelleRelLog.d(TAG, "注销登录");
				mCallback.callLogoutResult("vivo logout,code:"+code, 1,110);
			}
		});
		// Success is reported right after registration, without waiting for any SDK result.
		mCallback.callPlatformInitResult("vivo init success", 1);
		this.checkVersion();

	}
	
	

	@Override
	public void loginMode2(GameData gameData) {
		VivoUnionSDK.login(mActivity);
	}
	
	@Override
	public void logout(GameData gameData) {
		// The SDK is not called; code 109 is reported, while logouts started by the SDK arrive
		// through onVivoAccountLogout with 110.
		mCallback.callLogoutResult("vivo no logout Impl", 1,109);
	}

	@Override
	public void pay(int money, String productId, String productName, String productDesc, String externData,
					String notifyUrl, String attachment, String paramStr, int quantity, GameData gameData) {
		this.customDataUse = paramStr;
		try {
			if (isProfit) {
				VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
					@Override
					public void onReadResult(String channelInfo) {
						MelleRelLog.d("vivo","vivo渠道获取的渠道信息为："+channelInfo);
						MelleRelLog.d("vivo","vivo渠道，游戏传递的customData："+paramStr);
						// Tagging is skipped only when the channel info is empty and debugmode is
						// off. With tagging, paramStr {"a":1} becomes
						// {"a":1,"vivoADChannel":"true"}, an empty or null paramStr becomes
						// {"vivoADChannel":"true"}, and a non-JSON string such as abc is left
						// unchanged.
						if (TextUtils.isEmpty(channelInfo)&&!isProfitOpen){
							MelleRelLog.d("vivo","vivo渠道获取的渠道信息为空，不处理customData");
						}else{
							JSONObject customDataJson=null;
							try {
								customDataJson=new JSONObject(paramStr);
							}catch (Exception e){
								MelleRelLog.d("vivo","转化customData为json时报错");
								if (TextUtils.isEmpty(paramStr)){
									MelleRelLog.d("vivo","customData为空，直接添加vivo的渠道信息");
									customDataJson = new JSONObject();
								}else{
									MelleRelLog.d("vivo","customData不为空，但是不是json，不添加渠道信息，和游戏沟通");
								}
							}
							if (customDataJson!=null){
								try {
									customDataJson.put("vivoADChannel","true");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								customDataUse = customDataJson.toString();
							}
							MelleRelLog.d("vivo","vivo渠道处理后的customData为："+customDataUse);
						}
					}
				});
			}
		}catch (Exception e){
			MelleRelLog.d("vivo","处理渠道信息的时候报错："+PluginTools.getExceptionInfo(e));
		}

		MelleRelLog.d("vivo","请求订单用的Customdata为："+customDataUse);
		// The order request takes customDataUse as it stands when this line runs.
		PluginTools.getOrderId(JAR_NAME, money, quantity, productId, productName, customDataUse, gameData,
				new BaseTools.IOrderIdSuccessCallBack() {
			@Override
			public void onSuccess(String requestId, final String orderId) {
				Map<String, String> otparams = new HashMap<String, String>();
				otparams.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
				otparams.put("params", StringUtil.toBase64fromString(
						PluginBase.otherParams(money, productName, productDesc, orderId)));
				PluginTools.getOtherInfo(otparams, new BaseTools.IOtherJsonCallBack() {
					@Override
					public void onCallBack(int state, String result) {
						// Any state other than 1 is forwarded unchanged as the pay result code.
						if (state != 1) {
							mCallback.callPayResult("other funC error:" + result, state);
						} else {
							otherMsg(orderId, productName, productDesc, result);
						}
					}
				});

			}

		});
	}

	private void otherMsg(String orderId, String productName, String productDesc, String result) {
		try {
			// The server result must be JSON with orderAmount, vivoSignature and notifyUrl; a
			// missing key throws JSONException and is reported as -10204.
			JSONObject json = new JSONObject(result);
			VivoPayInfo payInfo;
			VivoPayInfo.Builder builder =new VivoPayInfo.Builder();
			builder.setAppId(appid)
					.setProductName(productName)
					.setCpOrderNo(orderId)
					.setProductDesc(productDesc)
					.setOrderAmount(json.getString("orderAmount"))
					.setVivoSignature(json.getString("vivoSignature"))
					.setNotifyUrl(json.getString("notifyUrl"))
					.setExtUid(openId);
			payInfo = builder.build();
			VivoUnionSDK.payV2(mActivity, payInfo, new VivoPayCallback() {
				@Override
				public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
					// Code 0 maps to 1 (success), -1 maps to -10206 (cancel), and every other code
					// maps to -10204 with the order result text.
					if(code == 0){
						mCallback.callPayResult("vivo pay success", 1);
					}else if(code == -1){
						mCallback.callPayResult("vivo pay cancel", -10206);
					}else{
						mCallback.callPayResult("vivo pay failed:"+orderResultInfo.toString(), -10204);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mCallback.callPayResult("vivo pay failed:"+e.getMessage(), -10204);
		}
	}

	@Override
	public void onEnterGame(GameData gameData) {
		super.onEnterGame(gameData);
		// Entering the game and creating a role report the same role info.
		VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(gameData.getRoleId(),gameData.getRoleLevel(),gameData.getRoleName(),
				getServerId(gameData),gameData.getServerName()));
	}

	@Override
	public void onCreatRole(GameData gameData) {
		super.onCreatRole(gameData);
		VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(gameData.getRoleId(),gameData.getRoleLevel(),gameData.getRoleName(),
				getServerId(gameData),gameData.getServerName()));
	}

	private String getServerId(GameData gameData) {
		String serverId = PluginTools.filterInteger(gameData, false);
		// Falls back to "0" when filterInteger yields null.
		return serverId == null ? "0" : serverId;
	}

	@Override
	public boolean hasForum() {
		return hasForum;
	}

	@Override
	public void openForum(GameData gameData) {
		super.openForum(gameData);
		// The super call always runs, but the forum jump happens only when the hasforum config is
		// "true".
		if (hasForum) {
			VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkStartFromGameCenter(intent);
	}

	private void checkStartFromGameCenter(Intent intent){
		// Only a fromPackage extra exactly equal to com.vivo.game marks a game-center launch; a
		// null intent is ignored.
		if (intent != null && "com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
			isFromGameCenter = true;
		}
	}
}
