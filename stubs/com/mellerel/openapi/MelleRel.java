/*
 * Stand-in for the MelleRel channel SDK's entry point (the real SDK is not available here).
 * API skeleton: issue 4 gives it its behaviour (DESIGN.md section 5).
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public class MelleRel {

    public static final Lifecycle lifecycle = new Lifecycle();

    public static void init(Activity activity, OnMelleRelListener listener) {
    }

    public static void invoke(String moduleName, String funcName, Map<String, ?> params) {
    }

    public static boolean invokeBool(String moduleName, String funcName, Map<String, ?> params) {
        return false;
    }

    public static String invokeString(String moduleName, String funcName, Map<String, ?> params) {
        return "";
    }

    /**
     * The activity events the SDK is given.
     */
    public static class Lifecycle {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onDestroy() {
        }

        public void onNewIntent(Intent intent) {
        }

        public void onPause() {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void onRestart() {
        }

        public void onResume() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onStart() {
        }

        public void onStop() {
        }
    }
}
