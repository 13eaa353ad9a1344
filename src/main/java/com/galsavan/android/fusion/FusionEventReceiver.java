package com.galsavan.android.fusion;

import com.galsavan.android.event.EventPublisher;

/**
 * A receiver of EventPublisher's events; it registers itself when built.
 */
public abstract class FusionEventReceiver {

    protected FusionEventReceiver() {
        EventPublisher.instance().register(this);
    }
}
