/*
 * Provides a process-wide singleton that loads a reward-ad implementation by class name and
 * forwards ad requests and activity lifecycle calls to it. setAdClassName must run before
 * onApplicationCreate. That method builds the parameter provider and, only in the main process,
 * reflectively constructs the named IAdManager with the Application and calls its init. Every
 * later call checks the stored manager and does nothing, or returns false, when it is null. It is
 * null outside the main process, when the class name is empty, or when construction failed.
 */
package com.dalretra.adunify;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalretra.adunify.reward.IRewardAdListener;
import com.dalretra.adunify.reward.IRewardAdStatusListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AdUnifyManager {
    private static final String TAG = "AdUnifyManager";
    /**
     * Static so it can be set before the singleton exists; an empty value means no ad manager is
     * created.
     */
    private static String mAdClassName = "";
    private Application mApplication;
    /**
     * Stays null unless onApplicationCreate builds a manager in the main process; every forwarding
     * method treats null as ads being disabled.
     */
    private IAdManager mAdManager = null;
    private ParametersProvider mParametersProvider;

    /**
     * The JVM initializes this nested class on the first getInstance call, giving lazy,
     * thread-safe creation of the single instance.
     */
    private static class AdUnifyManagerHolder {
        private static final AdUnifyManager instance_ = new AdUnifyManager();
    }

    public static void setAdClassName(String adClassName) {
        mAdClassName = adClassName;
    }

    /**
     * An Android app's main process is named after its package, so other processes compare
     * unequal, and an empty lookup result also yields false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * Scans the running processes for this pid, and the last match wins. The result stays empty if
     * nothing matches or the lookup throws.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static AdUnifyManager getInstance() {
        return AdUnifyManagerHolder.instance_;
    }

    public String getParameter(String key, String defValue) {
        // Throws NullPointerException if called before onApplicationCreate, since the provider is
        // created there; the same holds for getBooleanParameter.
        return this.mParametersProvider.getString(key, defValue);
    }

    public boolean getBooleanParameter(String key, boolean defValue) {
        return this.mParametersProvider.getBoolean(key, defValue);
    }

    public void onApplicationCreate(Application application) {
        this.mApplication = application;
        // The provider is created in every process, so parameters stay readable even where no ad
        // manager is loaded.
        this.mParametersProvider = new ParametersProvider(this.mApplication);
        Log.e(TAG, "# >>> [Ad] mAdClassName: " + mAdClassName);
        if (isMainProcess(application)) {
            if (!TextUtils.isEmpty(mAdClassName)) {
                Log.e(TAG, "# >>> [Ad] loadRewardAd mAdManager: ");
                // The cast throws ClassCastException if the named class does not implement
                // IAdManager. A null from the factory passes through the cast and skips init.
                this.mAdManager = (IAdManager) AdManagerFactory(mAdClassName);
            } else {
                Log.e(TAG, "# >>> [Ad] mAdManager = null ");
                this.mAdManager = null;
            }
            if (this.mAdManager != null) {
                Log.e(TAG, "# >>> [Ad] mAdManager.init");
                this.mAdManager.init(this.mParametersProvider);
            }
        }
    }

    public void loadRewardAd(Activity activity, String unitId, IRewardAdListener listener) {
        Log.e(TAG, "# >>> [Ad] loadRewardAd rewardAdId: " + unitId);
        if (this.mAdManager != null) {
            Log.e(TAG, "# >>> [Ad]mAdManager.loadRewardAd : ");
            this.mAdManager.loadRewardAd(activity, unitId, listener);
        }
    }

    public void showRewardAd(Activity activity, String unitId, IRewardAdStatusListener listener) {
        Log.e(TAG, "# >>> [Ad] showRewardAd rewardAdId: " + unitId);
        if (this.mAdManager != null) {
            Log.e(TAG, "# >>> [Ad] showRewardAd: 3 ");
            this.mAdManager.showRewardAd(activity, unitId, listener);
        }
    }

    public void showRewardAd(Activity activity, String unitId, IRewardAdStatusListener listener, String orderId, String gameId, String ext) {
        Log.e(TAG, "# >>> [Ad] showRewardAd rewardAdId: " + unitId + "orderId:" + orderId + "gameId:" + gameId + "extendParams:" + ext);
        if (this.mAdManager != null) {
            Log.e(TAG, "# >>> [Ad] showRewardAd: 5");
            this.mAdManager.showRewardAd(activity, unitId, listener, orderId, gameId, ext);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.e(TAG, "# >>> [Ad] onCreate ");
        // Reads the field once so the null check and the call use the same reference.
        IAdManager iAdManager = this.mAdManager;
        if (iAdManager != null) {
            iAdManager.onCreate(activity, savedInstanceState);
        }
    }

    public void onResume(Activity activity) {
        IAdManager iAdManager = this.mAdManager;
        if (iAdManager != null) {
            iAdManager.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        IAdManager iAdManager = this.mAdManager;
        if (iAdManager != null) {
            iAdManager.onPause(activity);
        }
    }

    public boolean onBackPressed(Activity activity) {
        IAdManager iAdManager = this.mAdManager;
        if (iAdManager != null) {
            return iAdManager.onBackPressed(activity);
        }
        // False tells the caller the back press was not consumed.
        return false;
    }

    public void onDestroy(Activity activity) {
        Log.e(TAG, "# >>> [Ad] onDestroy ");
        IAdManager iAdManager = this.mAdManager;
        if (iAdManager != null) {
            iAdManager.onDestroy(activity);
        }
    }

    /**
     * Looks up a constructor declared with a single Application parameter and invokes it with the
     * stored Application, so mApplication must be set first. Every reflective failure is logged
     * and turned into null.
     */
    private Object AdManagerFactory(String adManagerClassName) {
        Class<?> adManagerClass;
        try {
            Log.e(TAG, "# >>> [Ad] 创建AdManagerFactory: " + adManagerClassName);
            adManagerClass = Class.forName(adManagerClassName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "# >>> [Ad] Class.forName: " + adManagerClassName);
            return null;
        }
        try {
            Constructor<?> constructor = adManagerClass.getDeclaredConstructor(Application.class);
            try {
                return constructor.newInstance(this.mApplication);
            } catch (InstantiationException e) {
                Log.e(TAG, "# >>> [A] InstantiationException: " + adManagerClassName);
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                Log.e(TAG, "# >>> [A] IllegalAccessException: " + adManagerClassName);
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                Log.e(TAG, "# >>> [A] InvocationTargetException: " + adManagerClassName);
                e.printStackTrace();
                return null;
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "# >>> [A] NoSuchMethodException: " + adManagerClassName);
            e.printStackTrace();
        }
        // Reached only after NoSuchMethodException.
        return null;
    }
}
