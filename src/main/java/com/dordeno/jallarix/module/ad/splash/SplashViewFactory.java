/*
 * Builds the splash layout around the ad view that LegacyAdApi returns for id 47, or returns null
 * if there is none. The layout is inflated without a parent, the ad goes into its container, and
 * taps on the call-to-action text are passed on to the ad.
 */
package com.dordeno.jallarix.module.ad.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.jallarix.module.ad.R;
import com.dordeno.jallarix.module.ad.legacy.LegacyAdApi;

public final class SplashViewFactory {
    public static View createSplashView(Context context) {
        final View adView = LegacyAdApi.getAdView(context, 47);
        if (adView == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.iap_ad_view_splash_for_c, null);
        RelativeLayout adContainer = view.findViewById(R.id.rl_ad_container);
        adContainer.addView(adView);
        View adCTA = view.findViewById(R.id.tv_ad_cta);
        adCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When performClick returns false, a synthetic ACTION_DOWN at (0,0) with zero
                // times is dispatched instead; no ACTION_UP follows it.
                if (!adView.performClick()) {
                    adView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0, 0, 0));
                }
            }
        });
        return view;
    }
}
