/*
 * Loads and shows one rewarded video ad through the imported openadsdk library and reports its
 * events to the listeners kept by the AbsVideoAds base. doLoadVideoAdAction creates the native
 * loader on first use and requests one ad for the decrypted placement. The library answers through
 * rewardVideoAdListener, which stores the ad, attaches rewardInteractionListener and reports
 * success, or reports failure through the same onAdLoaded callback. isAdAvailable gates showing by
 * checking for a stored ad, and doReleaseAction clears the activity, loader and ad.
 */
package com.dordeno.vivamini.app.events;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dordeno.jallarix.ads.ads.AbsVideoAds;
import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

/**
 * Holds at most one loaded ad; each successful load callback replaces the previous one.
 */
class RewardVideoAds extends AbsVideoAds {
    private Activity activity;
    /**
     * Not cleared by doReleaseAction, so a later load can still build a new loader from it.
     */
    private TTAdManager adManager;
    /**
     * Created lazily on the first load and reused by later loads until release sets it back to
     * null.
     */
    private TTAdNative adNative;
    /**
     * Stays null until onRewardVideoAdLoad runs; only doReleaseAction clears it, not closing the
     * ad.
     */
    private TTRewardVideoAd rewardVideoAd;

    RewardVideoAds(Activity activity, AdConfigParam param, TTAdManager adManager) {
        super(param);

        this.activity = activity;
        this.adManager = adManager;
    }

    @Override
    protected void doLoadVideoAdAction() {
        if (adNative == null) {
            adNative = adManager.createAdNative(activity);
        }
        // Requests exactly one ad sized for a 1080 by 1920 image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getDecryptPlacementId())
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(1)
                .build();
        // The result is asynchronous: it arrives later through rewardVideoAdListener, not as a
        // return value.
        adNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    @Override
    protected void doShowVideoAdAction(Activity activity) {
        // Requires a loaded ad; callers must check isAdAvailable first, or this throws
        // NullPointerException.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public boolean isAdAvailable() {
        return rewardVideoAd != null;
    }

    @Override
    protected void doReleaseAction() {
        this.activity = null;
        this.adNative = null;
        this.rewardVideoAd = null;
    }

    /**
     * Attached to every loaded ad, so display, close and reward events reach the base listeners.
     */
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            if (videoAdsListener != null) {
                // A fresh position info is built from param on every event.
                videoAdsListener.onVideoAdDisplay(AdPositionInfoParam.convertParam(param));
            }
        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {
            if (videoAdsListener != null) {
                videoAdsListener.onVideoAdDismiss(AdPositionInfoParam.convertParam(param));
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (videoRewardListener != null) {
                // Only the verify flag is forwarded; the reward amount and name are not used.
                videoRewardListener.onVideoReward(AdPositionInfoParam.convertParam(param), rewardVerify);
            }
        }

        @Override
        public void onSkippedVideo() {

        }
    };

    private TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            if (videoAdsListener != null) {
                // Failures use the same onAdLoaded callback with false. The code and message
                // become "code : message".
                videoAdsListener.onAdLoaded(AdPositionInfoParam.convertParam(param),
                        false, String.valueOf(code) + " : " + message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // Stored before the null check, so a null result clears the previous ad and makes
            // isAdAvailable return false.
            rewardVideoAd = ttRewardVideoAd;
            if (rewardVideoAd != null) {
                // Attached before success is reported, so a listener that shows at once still gets
                // display and close events.
                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
            }
            if (videoAdsListener != null) {
                videoAdsListener.onAdLoaded(AdPositionInfoParam.convertParam(param),
                        true, "success");
            }
        }

        @Override
        public void onRewardVideoCached() {
        }
    };
}
