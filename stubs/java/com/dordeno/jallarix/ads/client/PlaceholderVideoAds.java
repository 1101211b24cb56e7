/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the reward video it
 * serves: a placeholder "video" of VIDEO_LENGTH_MS in a full-screen dialog. Played to the end it
 * rewards (true); closed before that it reports no reward (false). A shown video is used up.
 */
package com.dordeno.jallarix.ads.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dordeno.jallarix.ads.ads.AbsVideoAds;
import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

final class PlaceholderVideoAds extends AbsVideoAds {
    static final long VIDEO_LENGTH_MS = 15000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean completed;
    private Dialog dialog;

    private final Runnable completeVideo = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (videoRewardListener != null) {
                videoRewardListener.onVideoReward(AdPositionInfoParam.convertParam(param), true);
            }
        }
    };

    PlaceholderVideoAds(AdConfigParam param) {
        super(param);
    }

    @Override
    protected void doLoadVideoAdAction() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (videoAdsListener != null) {
                    videoAdsListener.onAdLoaded(AdPositionInfoParam.convertParam(param), true, "success");
                }
            }
        });
    }

    @Override
    protected void doShowVideoAdAction(Activity activity) {
        loaded = false;
        completed = false;
        dialog = AdPlaceholder.createDialog(activity, AdPlaceholder.createView(activity, "Reward video ad"));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (videoAdsListener != null) {
                    videoAdsListener.onVideoAdDisplay(AdPositionInfoParam.convertParam(param));
                }
                mainHandler.postDelayed(completeVideo, VIDEO_LENGTH_MS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainHandler.removeCallbacks(completeVideo);
                if (!completed && videoRewardListener != null) {
                    videoRewardListener.onVideoReward(AdPositionInfoParam.convertParam(param), false);
                }
                if (videoAdsListener != null) {
                    videoAdsListener.onVideoAdDismiss(AdPositionInfoParam.convertParam(param));
                }
                dialog = null;
            }
        });
        dialog.show();
    }

    @Override
    public boolean isAdAvailable() {
        return loaded;
    }

    @Override
    protected void doReleaseAction() {
        loaded = false;
        mainHandler.removeCallbacks(completeVideo);
    }
}
