/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served: the reward
 * video it loads: a placeholder "video" of VIDEO_LENGTH_MS in a full-screen dialog. Played to the
 * end it reports completion and a verified reward; closed earlier it reports a skip. A tap on it
 * is a bar click.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderRewardVideoAd implements TTRewardVideoAd {
    static final long VIDEO_LENGTH_MS = 15000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean completed;

    private final Runnable completeVideo = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (listener != null) {
                listener.onVideoComplete();
                // The reward is always reported as verified, with amount 0 and an empty name; the
                // SDK reports the reward set for the ad.
                listener.onRewardVerify(true, 0, "");
            }
        }
    };

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // This dialog over the caller's activity plays no video, and onVideoError is never called
        // here; the SDK shows the ad in its own activity.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.rgb(224, 224, 224));
        TextView video = new TextView(activity);
        video.setText("Reward video ad");
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        root.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                completed = false;
                if (listener != null) {
                    listener.onAdShow();
                }
                mainHandler.postDelayed(completeVideo, VIDEO_LENGTH_MS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainHandler.removeCallbacks(completeVideo);
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
    }
}
