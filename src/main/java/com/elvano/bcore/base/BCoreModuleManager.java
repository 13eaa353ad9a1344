/*
 * Holds, in one process-wide instance, the activity the bcore modules share; setActivity is
 * package-private, so only com.elvano.bcore.base code can set it, and getActivity returns null
 * until then.
 */
package com.elvano.bcore.base;

import android.app.Activity;

/**
 * Keeps the activity the bcore modules were initialized with.
 */
public class BCoreModuleManager
{
    private static final BCoreModuleManager mInstance = new BCoreModuleManager();

    private Activity mActivity;

    public static BCoreModuleManager getInstance()
    {
        return mInstance;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    void setActivity(Activity activity)
    {
        mActivity = activity;
    }
}
