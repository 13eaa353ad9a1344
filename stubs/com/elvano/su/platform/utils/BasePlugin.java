/*
 * Stand-in for the MelleRel framework's channel plugin base (the real SDK is not available here):
 * the calls MelleRel makes on a channel plugin.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mellerel.framework.data.GameData;

public abstract class BasePlugin {

    public void applicationOnCreate(Context context) {
    }

    public void setActivity(Activity activity) {
    }

    public abstract void init(Activity activity);

    public abstract int getLogoutType();

    public abstract void checkVersion();

    public abstract void loginMode2(GameData gameData);

    public abstract void logout(GameData gameData);

    public abstract void pay(int money, String productId, String productName, String productDesc, String externData,
                             String notifyUrl, String attachment, String paramStr, int quantity, GameData gameData);

    public abstract void exit(GameData gameData);

    public void onEnterGame(GameData gameData) {
    }

    public void onCreatRole(GameData gameData) {
    }

    public abstract boolean hasForum();

    public void openForum(GameData gameData) {
    }

    public void onNewIntent(Intent intent) {
    }
}
