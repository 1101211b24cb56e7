package com.dordeno.jallarix.module.ad.exit;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows an XYPAN interstitial on the host activity: the ad is finished when it is dismissed, or,
 * when it was clicked (the user left for the advertiser), when the activity resumes after the
 * dismissal. onAdFinished runs once; the observer then removes itself.
 */
abstract class PanInterstitialLifecycle implements LifecycleObserver {

    final FragmentActivity activity;
    private boolean clicked;
    private boolean dismissed;
    private boolean finished;

    PanInterstitialLifecycle(FragmentActivity activity) {
        this.activity = activity;
    }

    abstract void onAdFinished();

    void markAdClicked() {
        clicked = true;
    }

    void markAdDismissed() {
        dismissed = true;
        if (!clicked) {
            finish();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (dismissed) {
            finish();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        finished = true;
        activity.getLifecycle().removeObserver(this);
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        activity.getLifecycle().removeObserver(this);
        onAdFinished();
    }
}
