/*
 * Handles a bridge request that can publish an event to the parent and finish the activity, then
 * echoes "callbackContent" back in the reply.
 */
package com.zaldevel.snipe.handler;

import android.app.Activity;

import com.galsavan.android.event.EventPublisher;
import com.zaldevel.jsbridge.ResponseCallback;
import com.zaldevel.snipe.BaseBridgeHandler;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActivityCloseHandler<T extends Activity> extends BaseBridgeHandler
{
    private static final String TAG = "j";

    /**
     * Held weakly so a pending request does not keep a destroyed activity alive.
     */
    private WeakReference<T> activity = null;

    public ActivityCloseHandler(T activity)
    {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        boolean shouldClose = false;
        boolean ipcParentEvent = false;
        String ipcParentEventPara = "";
        String para = "";
        // Malformed data leaves the defaults: no event, no close and an empty echo.
        try {
            JSONObject msg = new JSONObject(data);
            shouldClose = msg.optBoolean("close", false);
            ipcParentEvent = msg.optBoolean("parentEvent", false);
            ipcParentEventPara = msg.optString("parentEventPara", "");
            para = msg.optString("callbackContent", "");
        }
        catch (Exception e) {}

        Activity a = activity.get();
        // Once the activity is gone, neither the event nor the finish happens, but a reply is
        // still sent.
        if(a != null) {
            if(ipcParentEvent) {
                // notify the parent with the given parameter
                EventPublisher.instance().publish(2, ipcParentEventPara);
            }

            // The event is published before finish, so it goes out even when the activity closes.
            if (shouldClose) {
                a.finish();
            }
        }

        String info = "";
        try {
            JSONObject msgResp = new JSONObject();
            msgResp.put("callbackContent", para);
            info = msgResp.toString();
        }
        catch (Exception e) {}

        // {"close":true,"callbackContent":"x"} finishes the activity and replies
        // {"callbackContent":"x"}.
        callback.respond(info);
    }
}
