/*
 * Plugs device-info collection into the module framework and starts a single report to
 * CollectHandler once it is allowed. attachBaseContext reads the app id from the module config.
 * The report then starts in init when BCoreUrls says the build is foreign, or otherwise when the
 * checkPAStatus callback returns code 1. The isReport flag makes whichever trigger comes first the
 * only report call. After login an empty fingerprint triggers a token check, and callFunction and
 * onDestroy forward to CollectHandler.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectModule extends BCoreModule
{
    private String appId; //应用ID，可用于区分不同的应用

    /**
     * Set before report is invoked, so a second trigger is ignored even if the first report call
     * throws.
     */
    private Boolean isReport = false;//防止重复调用
    
    private static class InstanceImpl
    {
        private static final CollectModule mInstance = new CollectModule();
    }
    
    public static final CollectModule getInstance()
    {
        return InstanceImpl.mInstance;
    }
    
    @Override
    public void attachBaseContext(Application app, Context baseContext, String config)
    {
        BCoreLog.e("DeviceInfo attachBaseContext==");
        BCoreLog.d("attachBaseContext"+ config);
        try {
            // Expects {"sdk_list":[{"extr":{"app_id":...}}]} and reads only the first list entry.
            // Any missing level or key lands in the catch and leaves appId null, which is still
            // passed to report later.
            JSONObject jo=new JSONObject(config);
            JSONArray jr = jo.getJSONArray("sdk_list");
            jo = jr.getJSONObject(0);
            jo = jo.getJSONObject("extr");
            appId = jo.getString("app_id");
            BCoreLog.d("DeviceInfo appId=="+appId);
        } catch (JSONException e) {
            BCoreLog.d("DeviceInfo 获取参数失败");
            e.printStackTrace();
        }
     
    }
    
    @Override
    public void appOnCreate(Context applicationContext)
    {
        BCoreLog.d("appOnCreate");
        
    }
    
    @Override
    public Object callFunction(String funcName, Map<String, Object> param)
    {
        BCoreLog.d("DeviceInfo:callFunction|" + "方法名为："+funcName);
        // Hands the call to ClassUtils.invoke with the CollectHandler instance and this module's
        // name, so funcName selects what runs there.
        return ClassUtils.invoke(CollectHandler.getInstance(), this.getModuleName(), funcName, param);
    }
    
    @Override
    public void init(Activity activity, Map<String, String> extra, OnModuleListener callback)
    {
        super.init(activity, extra, callback);

        // Calling isForeign also runs BCoreUrls init if it has not succeeded yet. Domestic builds
        // wait for the checkPAStatus callback instead.
        if (BCoreUrls.getInstance().isForeign()){
            BCoreLog.d("DeviceInfo 海外无需判断隐私合规，直接开始初始化");
            if (isReport){
                BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                return;
            }
            isReport = true;
            CollectHandler.getInstance().report(this.appId);
        }
    }
    
    @Override
    public void onModuleCallback(String func, String result) {
        super.onModuleCallback(func, result);
        BCoreLog.d("DeviceInfo onModuleCallback funcName:" + func + ",result:" + result);
        switch (func) {
            case "checkPAStatus":
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only code 1 starts the report; any other code, or a result that is not JSON
                    // or lacks code, only logs.
                    int code = jo.getInt("code");
                    if (code == 1) {
                        BCoreLog.d("DeviceInfo onModuleCallback  隐私合规通过，开始初始化");
                        if (isReport) {
                            BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                            return;
                        }
                        isReport = true;
                        CollectHandler.getInstance().report(this.appId);
                    } else {
                        BCoreLog.d("DeviceInfo onModuleCallback 不同意隐私合规。");
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    BCoreLog.d("DeviceInfo onModuleCallback 隐私合规报错了");
                }
                break;

            case "login":
                try {
                    BCoreLog.d("DeviceInfo onModuleCallback FUNC_LOGIN");
                    // An empty fingerprint after login asks CollectHandler to check the token
                    // again with false; exceptions here are caught so the login callback never
                    // throws.
                    String deviceId = DeviceInfoUtil.getFingerprintId(mActivity);
                    if (TextUtils.isEmpty(deviceId)) {
                        BCoreLog.d("登录成功后设备指纹为空，重新上报数据");
                        CollectHandler.getInstance().checkToken(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    BCoreLog.d("DeviceInfo onModuleCallback 登录回调报错");
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectHandler.getInstance().onDestroy();
    }

    @Override
    public String getModuleName()
    {
        return CollectConstants.MODULE_NAME;
    }

    @Override
    public String getModuleVersion()
    {
        return CollectConstants.MODULE_VERSION;
    }
    
    
    
    
}
