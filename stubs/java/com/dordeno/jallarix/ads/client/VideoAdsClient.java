/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of reward-
 * video ads. Each load makes a PlaceholderVideoAds for the position; its callbacks reach the
 * listener the position has at that moment.
 */
package com.dordeno.jallarix.ads.client;

import android.app.Activity;
import android.content.Context;

import com.dordeno.jallarix.ads.ads.AbsVideoAds;
import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.VideoAdsListener;
import com.dordeno.jallarix.ads.listener.VideoRewardListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoAdsClient extends BaseAdsClient<VideoAdsListener> {
    private static final VideoAdsClient INSTANCE = new VideoAdsClient();

    private final Map<Integer, AbsVideoAds> videoAds = new ConcurrentHashMap<>();

    private VideoAdsClient() {
    }

    public static VideoAdsClient getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAds(Context context, final int position) {
        final AdConfigParam request = resolveRequest(position);
        final String error = checkRequest(position, request);
        if (error != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportLoaded(position, failureParam(position, request), false, error);
                }
            });
            return;
        }
        AbsVideoAds ad = new PlaceholderVideoAds(request);
        ad.setVideoAdsListener(new PositionListener(position));
        AbsVideoAds previous = videoAds.put(position, ad);
        if (previous != null) {
            previous.release();
        }
        ad.loadVideoAd();
    }

    @Override
    public boolean isAdAvailable(int position) {
        AbsVideoAds ad = videoAds.get(position);
        return ad != null && ad.isAdAvailable();
    }

    /**
     * Shows the position's loaded video; rewardListener hears whether it was watched to the end.
     * With no loaded video, the position's listener hears onShowVideoAd(false).
     */
    public void showVideoAds(Activity activity, int position, VideoRewardListener rewardListener) {
        AbsVideoAds ad = videoAds.get(position);
        if (ad == null) {
            VideoAdsListener listener = listeners.get(position);
            if (listener != null) {
                listener.onShowVideoAd(failureParam(position, null), false);
            }
            return;
        }
        ad.setVideoRewardListener(rewardListener);
        ad.showVideoAd(activity);
    }

    @Override
    public void releasePosition(int position, boolean removeCache) {
        if (removeCache) {
            AbsVideoAds ad = videoAds.remove(position);
            if (ad != null) {
                ad.release();
            }
        }
    }

    @Override
    protected void notifyLoaded(VideoAdsListener listener, AdPositionInfoParam param, boolean success, String message) {
        listener.onAdLoaded(param, success, message);
    }

    /**
     * Forwards a video's callbacks to whatever listener its position has when they happen.
     */
    private final class PositionListener implements VideoAdsListener {
        private final int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onAdLoaded(AdPositionInfoParam param, boolean success, String message) {
            reportLoaded(position, param, success, message);
        }

        @Override
        public void onShowVideoAd(AdPositionInfoParam param, boolean success) {
            VideoAdsListener listener = listeners.get(position);
            if (listener != null) {
                listener.onShowVideoAd(param, success);
            }
        }

        @Override
        public void onVideoAdDisplay(AdPositionInfoParam param) {
            VideoAdsListener listener = listeners.get(position);
            if (listener != null) {
                listener.onVideoAdDisplay(param);
            }
        }

        @Override
        public void onVideoAdDismiss(AdPositionInfoParam param) {
            VideoAdsListener listener = listeners.get(position);
            if (listener != null) {
                listener.onVideoAdDismiss(param);
            }
        }
    }
}
