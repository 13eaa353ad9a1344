package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * A module the host drives: attachBaseContext, appOnCreate, init, then onModuleCallback for each
 * result the host sees, callFunction for calls made to the module, and onDestroy.
 */
public abstract class BCoreModule
{
    protected Activity mActivity;
    protected OnModuleListener mListener;

    public void attachBaseContext(Application app, Context baseContext, String config)
    {
    }

    public void appOnCreate(Context applicationContext)
    {
    }

    public void init(Activity activity, Map<String, String> extra, OnModuleListener callback)
    {
        mActivity = activity;
        mListener = callback;
        BCoreModuleManager.getInstance().setActivity(activity);
    }

    public void onModuleCallback(String func, String result)
    {
    }

    public Object callFunction(String funcName, Map<String, Object> param)
    {
        return null;
    }

    public void onDestroy()
    {
    }

    public abstract String getModuleName();

    public abstract String getModuleVersion();
}
