package com.galsavan.android.utils;

import android.app.Activity;
import android.util.Log;

import com.galsavan.android.event.EventPublisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device readiness, once the player has allowed the SDK to start: publishes 65281 (device ready)
 * and then 130818 (device ids ready; no ids SDK here, so at once). Only the first call publishes.
 */
public class LazyDevice {

    private static final String TAG = "LazyDevice";

    private static final LazyDevice instance = new LazyDevice();

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public static LazyDevice getInstance() {
        return instance;
    }

    /**
     * The device's OAID: empty, as no ids SDK collects one here.
     */
    public String getOAID() {
        return "";
    }

    public void initialize(Activity activity) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        Log.i(TAG, "# >>> [F] device ready: " + activity.getClass().getSimpleName());
        EventPublisher.instance().publish(65281, "");
        EventPublisher.instance().publish(130818, "");
    }
}
