package com.galsavan.android.event;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls, in the publishing thread, each {@link EventSubscribe} method of every registered receiver
 * whose event id matches. A handler may publish again; that event is handled before publish returns.
 */
public class EventPublisher {

    private static final String TAG = "EventPublisher";

    private static final EventPublisher instance = new EventPublisher();

    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static EventPublisher instance() {
        return instance;
    }

    public void register(Object receiver) {
        receivers.add(receiver);
    }

    public void publish(int event, Object obj) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, obj);
                } catch (Exception e) {
                    Log.e(TAG, "# >>> [F] event " + event + " failed in " + method.getName(), e);
                }
            }
        }
    }
}
