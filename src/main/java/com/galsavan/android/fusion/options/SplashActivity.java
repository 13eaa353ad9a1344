/*
 * Shows a full-screen splash layout, optionally fades its image, then either opens the game's main
 * activity or just closes. Behaviour comes from static setters shared by every instance, so they
 * must be called before the activity is created to affect that launch. onCreate sets up the window
 * and layout, then either starts the animation, whose end callback picks the next step, or takes
 * that step at once. In YSDK mode, launch and new intents are also handed to YSDKHelper.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.utils.HideVirtualButtonUtil;

/**
 * CONFIG: SplashActivity
 */
public class SplashActivity extends Activity {

    private static final String logTag = "SplashActivity";
    /**
     * An empty value selects the built-in class name in launchMainActivity.
     */
    private static String mainActivityClassName = "";
    private static float animationFromAlpha = 0.0f;
    private static float animationToAlpha = 1.0f;
    /**
     * True opens the main activity after the splash; false only closes the splash.
     */
    private static boolean startActivity = true;
    @KeepIt
    private static long mAnimationDurationMillis = 2500;
    @KeepIt
    private static boolean mEnableSplashAnimations = true;

    private boolean windowHasFocus = false;

    @KeepIt
    public static void setAnimationDurationMillis(long duration) {
        mAnimationDurationMillis = duration;
    }

    @KeepIt
    public static void setAnimationFromAlpha(float from) {
        animationFromAlpha = from;
    }

    @KeepIt
    public static void setAnimationToAlpha(float to) {
        animationToAlpha = to;
    }

    @KeepIt
    public static void setEnableSplashAnimations(boolean enable) {
        mEnableSplashAnimations = enable;
    }

    @KeepIt
    public static void setMainActivityClassName(String name) {
        Log.i(logTag, "# >>> [F] setMainActivityClassName: " + name);
        mainActivityClassName = name;
    }

    @KeepIt
    public static void setStartActivity(boolean start) {
        startActivity = start;
    }

    private void showSplashAnimation() {
        // 动画设置
        AlphaAnimation animation = new AlphaAnimation(animationFromAlpha, animationToAlpha);
        animation.setRepeatMode(Animation.REVERSE);
        // With zero repeats the animation plays once, so onAnimationEnd fires a single time, after
        // the full duration.
        animation.setRepeatCount(0);
        animation.setDuration(mAnimationDurationMillis);
        // 加载启动图
        int splash_id = getResources().getIdentifier("image_view_fusion_splash", "id", getPackageName());
        ImageView splash = findViewById(splash_id);
        // If the current content has no image_view_fusion_splash, the first child of a freshly
        // inflated layout_fusion_splash is cast to ImageView and used instead.
        if (splash == null) {
            int layout_id = getResources().getIdentifier("layout_fusion_splash", "layout", getPackageName());
            RelativeLayout view_splash = (RelativeLayout) LayoutInflater.from(this).inflate(layout_id, null);
            splash = (ImageView) view_splash.getChildAt(0);
        }
        Log.i(logTag, "# >>> [F] splash is null");
        // With no image view, no listener is attached, so this path neither launches nor finishes.
        if (splash != null) {
            splash.setAnimation(animation);
            // 设置动画监听
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (startActivity) {
                        launchMainActivity();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    private void launchMainActivity() {
        try {
            // { 组装游戏类
            // 未设置Manifest中的Activity将取内置Activity
            String mainClassName = TextUtils.isEmpty(mainActivityClassName) ? "{FUSION_GAME_ACTIVITY}"
                    : mainActivityClassName;
            Class<?> mainActivityClass = Class.forName(mainClassName);
            // } 结束
            // { 跳转
            Intent intent = new Intent(SplashActivity.this, mainActivityClass);
            // Tags the intent with this activity's canonical name under the key "from".
            intent.putExtra("from", SplashActivity.class.getCanonicalName());
            startActivity(intent);
            // } 结束
            finish();
        } catch (Exception e) {
            // Any failure, such as an unknown class name, lands here with finish() skipped, so the
            // splash stays on screen.
            e.printStackTrace();
        }
    }

    private void hideVirtualButtonIfNeeded() {
        if(windowHasFocus) {
            HideVirtualButtonUtil.hide(this);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In YSDK mode, an instance that isDifferentActivity reports passes its intent on and
        // closes before any layout is set, skipping both the splash and the launch.
        if (YSDKHelper.isYSDK()) {
            if (YSDKHelper.isDifferentActivity(this)) {
                YSDKHelper.callYSDKApiHandleIntent(getIntent());
                finish();
                return;
            }
            YSDKHelper.callYSDKApiOnCreate(this);
            YSDKHelper.callYSDKApiHandleIntent(getIntent());
        }
        int resId = getResources().getIdentifier("fusion_activity_splash", "layout", getPackageName());

        // Feature and window flags come before setContentView below, since Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and later, content is laid out into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        HideVirtualButtonUtil.hide(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(0x80000000);

        setContentView(resId);

        // Without the animation, the same launch-or-finish choice as onAnimationEnd is made
        // immediately, inside onCreate.
        if (mEnableSplashAnimations) {
            showSplashAnimation();
        } else {
            if (startActivity) {
                launchMainActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(logTag, "# >>> [F] onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(logTag, "# >>> [F] onNewIntent");
        super.onNewIntent(intent);
        // Re-delivered intents, as when an existing instance is brought forward, go to YSDKHelper
        // in YSDK mode.
        if (YSDKHelper.isYSDK()) {
            Log.i(logTag, "# >>> [F] YSDK: call YSDKApi.handleIntent(intent)");
            YSDKHelper.callYSDKApiHandleIntent(intent);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        HideVirtualButtonUtil.hide(this);
        hideVirtualButtonIfNeeded();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(logTag, "# >>> [F] onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // The stored focus lets hideVirtualButtonIfNeeded hide the navigation buttons again each
        // time the window regains focus.
        windowHasFocus = hasFocus;
        hideVirtualButtonIfNeeded();
    }
}
