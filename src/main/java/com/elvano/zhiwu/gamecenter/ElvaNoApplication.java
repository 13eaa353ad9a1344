/*
 * At process start, after the bridge application's own setup, this configures the unified ad
 * manager and starts it.
 */
package com.elvano.zhiwu.gamecenter;

import android.util.Log;

import com.dalretra.adunify.AdUnifyManager;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.platform.BridgeApplication;

public class ElvaNoApplication extends BridgeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Defaults to an empty name if the parameter is unset, and it is set before getInstance is
        // first called here.
        AdUnifyManager.setAdClassName(FusionSDK.getInstance().getParameter("ad_manager_class", ""));
        AdUnifyManager.getInstance().onApplicationCreate(this);
        Log.d("JingyouApplication", "# >>> onApplicationCreate");
    }

}
