/*
 * Forwards each activity callback to FusionSDK after the framework's own handling. The create,
 * resume, pause, destroy and back callbacks also go to AdUnifyManager. On create, resume, pause
 * and destroy the ad manager is called after FusionSDK, so pause and destroy are not run in the
 * reverse order of resume and create. SDKBridge is given this activity before either SDK sees
 * onCreate.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalretra.adunify.AdUnifyManager;
import com.galsavan.android.fusion.FusionSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen. The game calls SDKBridge; every activity event is handed to FusionSDK, and
 * create/resume/pause/back/destroy to the ad manager too.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge gets the activity first; FusionSDK and then the ad manager are created with
        // the same saved state.
        SDKBridge.getInstance().setActivity(this);
        FusionSDK.getInstance().onCreate(this, savedInstanceState);
        AdUnifyManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FusionSDK resumes before the ad manager, and onPause below keeps that same order.
        FusionSDK.getInstance().onResume(this);
        AdUnifyManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
        AdUnifyManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only FusionSDK is told about stops and starts; the ad manager gets no onStart or onStop.
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The framework's destroy runs first, so both SDKs clean up after the activity is already
        // destroyed.
        super.onDestroy();
        FusionSDK.getInstance().onDestroy(this);
        AdUnifyManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, so FusionSDK has to tell its own request codes
        // apart.
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to FusionSDK unfiltered after the framework has handled them.
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // FusionSDK writes into the same outState after the framework has saved the view state, so
        // its keys sit beside that state.
        FusionSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FusionSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The back key belongs to the game: the ad and the SDK may take it, nothing closes here.
        if (AdUnifyManager.getInstance().onBackPressed(this) || FusionSDK.getInstance().onPreBackPressed(this)) {
            return;
        }
        FusionSDK.getInstance().onBackPressed(this);
    }
}
