package com.galsavan.android.fusion.open.iface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application listener named in the meta-data (fusion_application_proxy, fusion_game_application).
 */
public interface IApplicationListener {

    void attachBaseContext(Context base);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
