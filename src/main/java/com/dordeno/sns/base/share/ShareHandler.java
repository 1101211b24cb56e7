/*
 * Contract for a platform share implementation: init, then share general, video or image content,
 * reporting progress through a ShareListener. The meaning of each boolean result is left to the
 * subclass.
 */
package com.dordeno.sns.base.share;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Share Handler
 */
public abstract class ShareHandler {

    public abstract void init();

    public abstract boolean share(FragmentActivity activity, int platform, final ShareContent content,
                                  ShareListener listener);

    public abstract boolean shareVideo(final FragmentActivity activity, final int platform, final ShareContent content,
                                       final ShareListener listener);

    public abstract boolean shareImage(final FragmentActivity activity, final int platform, final ShareContent content,
                                       final ShareListener listener);

    /**
     * Default no-op, so only handlers that receive results through a new intent need to override
     * it.
     */
    public void onNewIntent(Intent intent) {
        //do nothing
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
