/*
 * The content view of the exit dialog switches between a real ad and a fallback animation. Showing
 * the ad fetches it from AdTracker and adds it on top of the inflated layout. Hiding it reveals
 * the animation view and, 200 ms later, fades a text in over 800 ms. The end of that fade calls
 * the abstract onFinished, so the finish callback fires only on the path without an ad.
 */
package com.dordeno.jallarix.module.ad.exit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordeno.jallarix.module.ad.AdTracker;
import com.dordeno.jallarix.module.ad.R;

abstract class ExitDialogView extends FrameLayout {

    private View adView;

    public ExitDialogView(Context context) {
        super(context);
        setId(R.id.interstitial_view_id);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.iap_ad_view_interstitial_exit, this, true);
    }


    void setAdVisible(boolean visible) {
        if (visible) {
            // The ad view is fetched and added once. Later calls with true leave it untouched,
            // even if an earlier false call set it to GONE.
            if (adView == null) {
                adView = AdTracker.getInstance().getExitAdView();
                addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (adView != null) {
                adView.setVisibility(GONE);
            }
            findViewById(R.id.exit_dialog_animation_view).setVisibility(VISIBLE);
            // Each call with false posts its own fade-in, and each fade's end calls onFinished, so
            // repeated false calls run onFinished repeatedly.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTextFadeIn();
                }
            }, 200);
        }
    }

    private void startTextFadeIn() {
        TextView textView = findViewById(R.id.tv_text_animation);

        // text fade in
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        textAnimator.setDuration(800);
        textAnimator.setInterpolator(new DecelerateInterpolator());
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onFinished();
            }
        });
        textAnimator.start();
    }

    abstract void onFinished();
}
