/*
 * Base class for one push provider. Subclasses supply a token, tag handling and an availability
 * check, and set ready once a token can be fetched; the lifecycle and window hooks default to
 * no-ops.
 */
package com.dordeno.mobile.component.push.base;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;

public abstract class PushChannel {
    /**
     * While false, PushManager.fetchTokens retries this channel every second and eventually
     * reports an empty token.
     */
    public boolean ready = false;
    public volatile String channelName;
    private int retryCount = 0;
    public volatile boolean online = true;

    public abstract String getToken(Context context);

    public abstract void applyTags(Context context, String strAlias, LinkedHashSet<String> tags);

    public void onActivityResume(Activity act) { }

    public void onActivityPause(Activity act) { }

    public void onLayoutChanged(Context context, int left, int top, int right, int bottom) { }

    public void onWindowChanged(int state, int rootChanged, int visibility, int syetemViews, int systemFlags) { }

    public abstract boolean isAvailable(Context context);
}
