package com.elvano.zhiwu.gamecenter;

import android.util.Log;

import com.galsavan.android.fusion.platform.BridgeApplication;

/**
 * super.onCreate runs BridgeApplication's setup before the log.
 */
public class ElvaNoApplication extends BridgeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("JingyouApplication", "# >>> onApplicationCreate");
    }

}
