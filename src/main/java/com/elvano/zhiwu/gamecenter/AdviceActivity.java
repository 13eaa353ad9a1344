/*
 * Launch screen that, only when it is the root of its task, sends a startup stats event through
 * MelleRel, goes full screen, shows the notice layout and starts the game two seconds later. The
 * notice text comes from an HTTP request whose URL is built from the fusion channel parameters and
 * the opid. That request runs on its own thread and hands the text back to the UI thread. The
 * two-second timer starts right away and does not wait for it. After the timer fires, the activity
 * opens the game activity and finishes itself. mHasFocus links the focus callback to onResume so
 * the virtual buttons are hidden again when the window is focused.
 */
package com.elvano.zhiwu.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.plugin.PluginFactory;
import com.galsavan.android.utils.HideVirtualButtonUtil;
import com.mellerel.openapi.MelleRel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdviceActivity extends Activity {

    static final private String TAG = AdviceActivity.class.getSimpleName();
    /**
     * Starts true, so a resume before the first focus callback still counts as focused.
     */
    private boolean mHasFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //若不是根Activity，直接finish
        if (!isTaskRoot()) {
            // The game already runs in this task: no report, request or second launch.
            finish();
            return;
        }

        //APP启动数据上报
        JSONObject extraJson = new JSONObject();
        try{
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("event_id", "10");
            paramsMap.put("event_label", "MelleRel_ClientReport");
            paramsMap.put("desc", "APP启动");
            paramsMap.put("stack", "");

            // The channel id and opid come from MelleRel by name, and the opid is looked up again
            // later for the notice URL.
            String channelId = MelleRel.invokeString("tools", "getCpsId", null);
            Map<String, Object> callParams = new HashMap<>();
            callParams.put("key", "opid");
            String opid = MelleRel.invokeString("elvano", "getValue", callParams);

            extraJson.put("eventname", "clientreport");
            extraJson.put("extra_event_id", "10");
            extraJson.put("channel_id", channelId);
            extraJson.put("client_ip", "");
            extraJson.put("opid", opid);
            extraJson.put("opgameid", "");
            extraJson.put("server_id", "");
            extraJson.put("server_type", "1");
            extraJson.put("account", "");
            extraJson.put("account_register_time", "");
            extraJson.put("account_first_ingame_time", "");
            extraJson.put("role_id", "");
            extraJson.put("role_name", "");
            extraJson.put("level", "");
            extraJson.put("vip_level", "");
            extraJson.put("role_register_time", "");
            extraJson.put("role_power", "");
            extraJson.put("role_union_id", "");
            extraJson.put("role_paid", "");
            extraJson.put("role_type", "");
            extraJson.put("ad_user", "");
            extraJson.put("loading_step", "ON_UNITY_INIT_OK");
            extraJson.put("is_key_loading_step","1");
            extraJson.put("extra_1","");
            extraJson.put("extra_2","");
            extraJson.put("extra_3","");
            extraJson.put("extra_4","");
            extraJson.put("extra_5","");
            // extraJson goes in as a nested JSON object under "extra", not as a string.
            paramsMap.put("extra", extraJson);
            Log.i(TAG, "# >>> [B] params report: : " + paramsMap);
            Log.i(TAG, "# >>> [B] extraMap report: : " + extraJson);
            MelleRel.invoke("stats", "reportCustomData", paramsMap);

        }catch (Exception e){
            // 上报失败不影响启动
        }

        Log.d(TAG, "# >>> AdviceActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        HideVirtualButtonUtil.hide(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Integer.MIN_VALUE is 0x80000000 as ARGB: alpha 128 of 255 and black, which gives a
            // half-transparent dark bar.
            getWindow().setNavigationBarColor(Integer.MIN_VALUE);
        }
        Log.d(TAG, "# >>> 弹出健康公告");
        setContentView(com.elvano.zhiwu.gamecenter.platform.R.layout.activity_advice);

        // 获取插件的参数配置信息
        FusionParameters fusionParameters = PluginFactory.getInstance()
                .getFusionSDKParameters(this);
        // Main channel, sub channel and opid are joined with underscores. For example "a", "b" and
        // "c" give channel=a_b_c, and a null value appears as the text "null".
        String mainChannel = fusionParameters.getString("fusion_main_channel");
        String subChannel = fusionParameters.getString("fusion_sub_channel");
        Map<String, Object> callParams = new HashMap<>();
        callParams.put("key", "opid");
        String opid = MelleRel.invokeString("elvano", "getValue", callParams);

        String urlStr = "http://notice-host.example/Notice/init_text?channel=" +
               mainChannel + "_" + subChannel  +"_" + opid;
        try {
            Log.i(TAG, "# >>> urlStr: " + urlStr);
            // Returns at once because the fetch runs on a new thread, so startGame below is
            // reached without waiting for the response.
            getText(urlStr);
        } catch (IOException e) {
            Log.d(TAG, "# >>> 报错dataStr: " + e);
            e.printStackTrace();
        }

        startGame();
    }

    /**
     * Reads at most 1024 bytes per call until read returns -1. A 2500-byte body is read as 1024,
     * 1024 and 452. An empty stream gives an empty array.
     */
    public static byte[] readInputStream(InputStream inputStream) throws Exception {
        // 创建一个Buffer字符串
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        // 使用一个字节数组充当缓冲区
        byte[] buffer = new byte[1024];
        while ((len = inputStream.read(buffer)) != -1) {
            // 将buffer字符串写入到byteArrayOutputStream
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // 关闭流
        inputStream.close();
        // 使用byteArrayOutputStream的toByteArray转换为byte[]数组
        return byteArrayOutputStream.toByteArray();
    }

    private void getText(final String url) throws IOException {
        Log.i(TAG, "# >>> 开启子线程");
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    // Only the connection attempt is limited, to 1000 ms.
                    connection.setConnectTimeout(1000);
                    connection.setRequestMethod("GET");
                    Log.i(TAG, "# >>> connection.getResponseCode(): " + connection.getResponseCode());
                    // Any status other than 200 leaves the notice text unchanged, and no error is
                    // logged.
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();
                        byte[] data =readInputStream(is);
                        Log.i(TAG, "# >>> data: " + data);
                        // The body is decoded as UTF-8 whatever charset the server declares.
                        final String html = new String(data, "UTF-8");
                        // The view may only be changed on the UI thread. The post is queued behind
                        // the onCreate that is still running, so the text always lands in the
                        // layout that startGame sets.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setApprovalStr(html);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.i(TAG, "# >>> getText错误: " + e);
                } finally {
                    // Also closes the body's stream when reading it failed midway.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        new Thread(networkTask).start();
    }

    private void setApprovalStr(String str) {
        // The view is looked up when the text arrives, so it is found in the view tree that is
        // current at that moment.
        TextView approvalTextView = findViewById(com.elvano.zhiwu.gamecenter.platform.R.id.approval_num);
        // Skips the update quietly if the current layout has no approval_num view.
        if (approvalTextView != null) {
            approvalTextView.setText(str);
        }
    }

    /**
     * 显示公告页，2秒后打开 AppActivity
     */
    protected void startGame() {
        Log.d(TAG, "# >>> 弹出健康公告");

        // Replaces the view tree set in onCreate with a new copy of the same layout.
        setContentView(com.elvano.zhiwu.gamecenter.platform.R.layout.activity_advice);


        // The Handler is made on the UI thread, so the launch runs there 2000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "# >>> 打开 AppActivity");
                    // The game activity is loaded by name at run time. If the class is absent, the
                    // error is logged and the activity still finishes.
                    Class<?> myClass = Class.forName("org.cocos2dx.javascript.AppActivity");
                    startActivity(new Intent(AdviceActivity.this, myClass));
                } catch (ClassNotFoundException e) {
                    Log.d(TAG, "# >>> 打开 AppActivity出错");
                    e.printStackTrace();
                }
                // Runs whether or not the launch succeeded, so this screen never stays open after
                // the delay.
                finish();
                // Swaps the default close animation for a fade out of this screen and a fade in of
                // the next.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        HideVirtualButtonUtil.hide(this);
        // Hides the buttons a second time only if the window is still counted as focused.
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "# >>> onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Saved for later resumes, which check it before hiding the buttons.
        mHasFocus = hasFocus;
        resumeIfHasFocus();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG,"# >>> onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"# >>> onDestroy");
        super.onDestroy();
    }

    private void resumeIfHasFocus() {
        // When the window loses focus, nothing is hidden until focus comes back.
        if (mHasFocus) {
            HideVirtualButtonUtil.hide(this);
        }
    }

}
