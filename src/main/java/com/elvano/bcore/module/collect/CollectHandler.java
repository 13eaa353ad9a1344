package com.elvano.bcore.module.collect;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the device information to the collect server, off the caller's thread, and keeps the
 * fingerprint id the server answers. Its public Map methods are the module's functions
 * (CollectConstants.COLLECT_*).
 */
public class CollectHandler
{
    private static final CollectHandler mInstance = new CollectHandler();

    private String appId;
    private ExecutorService executor;

    public static CollectHandler getInstance()
    {
        return mInstance;
    }

    /**
     * Reports the device with appId.
     */
    public void report(String appId)
    {
        this.appId = appId;
        send(CollectConstants.REPORT_INFO, CollectConstants.TYPE_REPORT);
    }

    /**
     * Asks the server for the fingerprint id; with useKept, a kept id is enough.
     */
    public void checkToken(boolean useKept)
    {
        if (useKept && !TextUtils.isEmpty(DeviceInfoUtil.getFingerprintId(context())))
        {
            return;
        }
        send(CollectConstants.GET_TOKEN, CollectConstants.TYPE_GETID);
    }

    public synchronized void onDestroy()
    {
        if (executor != null)
        {
            executor.shutdownNow();
            executor = null;
        }
    }

    // Collect-report
    public Object report(Map<String, Object> param)
    {
        report(appId);
        return null;
    }

    // Collect-get-device-id
    public Object getDeviceId(Map<String, Object> param)
    {
        return DeviceInfoUtil.getFingerprintId(context());
    }

    // Collect-get-token: the kept id, asking the server when there is none
    public Object getToken(Map<String, Object> param)
    {
        checkToken(true);
        return DeviceInfoUtil.getFingerprintId(context());
    }

    private Context context()
    {
        return BCoreModuleManager.getInstance().getActivity().getApplicationContext();
    }

    /**
     * Posts the device information to path on each domain in turn until one answers.
     */
    private synchronized void send(final String path, final int type)
    {
        final Context context = context();
        final String[] urls = BCoreUrls.getInstance().getHttpsUrls();
        if (executor == null)
        {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (String url : urls)
                {
                    try
                    {
                        JSONObject body = DeviceInfoUtil.getDeviceInfo(context);
                        body.put("app_id", appId);
                        body.put("type", type);
                        String answer = BCoreHttp.post(url + path, body.toString());
                        String deviceId = new JSONObject(answer).optString("device_id");
                        if (!TextUtils.isEmpty(deviceId))
                        {
                            DeviceInfoUtil.setFingerprintId(context, deviceId);
                        }
                        BCoreLog.d("DeviceInfo " + url + path + " answered " + answer);
                        return;
                    }
                    catch (Exception e)
                    {
                        BCoreLog.d("DeviceInfo " + url + path + " failed: " + e);
                    }
                }
            }
        });
    }
}
