/*
 * Receives push events from the push client, logs every field, and turns only type 0 events into a
 * system notification whose extras string is parsed as JSON.
 */
package com.dordeno.vivamini.app.push;

import android.content.Context;

import com.dordeno.mobile.component.push.PushEvent;
import com.dordeno.mobile.component.push.PushEventListener;
import com.dordeno.jallarix.common.LogUtilsV2;

import org.json.JSONException;
import org.json.JSONObject;

class PushEventReceiver implements PushEventListener {
    @Override
    public void onPushEvent(Context context, PushEvent pushEvent) {
        LogUtilsV2.e(
                "onPushEvent  "
                        + pushEvent.title
                        + " "
                        + pushEvent.message
                        + " "
                        + pushEvent.extras
                        + " "
                        + pushEvent.type
                        + " "
                        + pushEvent.data);
        // Types 1 and 2 get no handling, and neither does any type other than 0.
        if (pushEvent.type == 2
                || pushEvent.type == 1
        ) {
            // no handle
        } else if (pushEvent.type == 0) {
            try {
                NotificationHelper.showNotification(
                        context, pushEvent.title, pushEvent.message, new JSONObject(pushEvent.extras));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
