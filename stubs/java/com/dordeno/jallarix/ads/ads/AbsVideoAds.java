/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: one reward-video ad of
 * one ad network. Subclasses do the network's load, show and release; this base holds the request
 * and the listeners and reports whether a show request found an ad.
 */
package com.dordeno.jallarix.ads.ads;

import android.app.Activity;

import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.VideoAdsListener;
import com.dordeno.jallarix.ads.listener.VideoRewardListener;

public abstract class AbsVideoAds {
    protected final AdConfigParam param;
    protected VideoAdsListener videoAdsListener;
    protected VideoRewardListener videoRewardListener;

    public AbsVideoAds(AdConfigParam param) {
        this.param = param;
    }

    public void setVideoAdsListener(VideoAdsListener videoAdsListener) {
        this.videoAdsListener = videoAdsListener;
    }

    public void setVideoRewardListener(VideoRewardListener videoRewardListener) {
        this.videoRewardListener = videoRewardListener;
    }

    public void loadVideoAd() {
        doLoadVideoAdAction();
    }

    /**
     * Shows the ad when one is loaded; either way onShowVideoAd tells whether it was shown.
     */
    public void showVideoAd(Activity activity) {
        boolean available = isAdAvailable();
        if (available) {
            doShowVideoAdAction(activity);
        }
        if (videoAdsListener != null) {
            videoAdsListener.onShowVideoAd(AdPositionInfoParam.convertParam(param), available);
        }
    }

    public void release() {
        doReleaseAction();
    }

    protected abstract void doLoadVideoAdAction();

    protected abstract void doShowVideoAdAction(Activity activity);

    public abstract boolean isAdAvailable();

    protected abstract void doReleaseAction();
}
