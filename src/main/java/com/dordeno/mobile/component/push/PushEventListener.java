package com.dordeno.mobile.component.push;

import android.content.Context;

/**
 * Gets every push the channels deliver (see PushEvent for the types).
 */
public interface PushEventListener {
    void onPushEvent(Context context, PushEvent pushEvent);
}
