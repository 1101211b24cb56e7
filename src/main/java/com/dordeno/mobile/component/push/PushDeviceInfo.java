package com.dordeno.mobile.component.push;

import android.content.Context;

/**
 * Where the channels' receivers hand each push; PushClient.init installs one that passes it to
 * the app's PushEventListener.
 */
public interface PushDeviceInfo {
    void deliver(Context context, PushEvent pushEvent);
}
