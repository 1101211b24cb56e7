/*
 * Share callbacks: implementers supply the four short methods, and the onShare* defaults forward
 * to them, so callers may use either name for the same event.
 */
package com.dordeno.sns.base.share;

/**
 * Share Listener.
 */

public interface ShareListener {
    void onStart(int platform);

    void onComplete(int platform);

    void onError(int platform, int ret, String msg);

    void onCancel(int platform);

    default void onShareStarted(int platform) { onStart(platform); }

    default void onShareSuccess(int platform) { onComplete(platform); }

    default void onShareFailed(int platform, int ret, String msg) { onError(platform, ret, msg); }

    default void onShareCanceled(int platform) { onCancel(platform); }
}
