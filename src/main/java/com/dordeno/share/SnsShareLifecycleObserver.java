/*
 * Ties a share handler to the hosting activity's lifecycle: on ON_DESTROY it calls the handler's
 * init once and drops the reference, so any later destroy event does nothing.
 */
package com.dordeno.share;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.sns.base.share.ShareHandler;

public class SnsShareLifecycleObserver implements LifecycleObserver {
    private ShareHandler shareHandler;

    public SnsShareLifecycleObserver(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onActivityDestroy() {
        if (shareHandler != null) {
            shareHandler.init();
            shareHandler = null;
        }
    }
}
