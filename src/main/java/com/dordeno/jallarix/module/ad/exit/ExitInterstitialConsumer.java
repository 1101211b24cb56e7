/*
 * An Rx Consumer that shows the exit interstitial for ExitAdManager.placementId on hostActivity
 * and then hands over to the exit dialog. Before showing, it registers a listener that reports
 * clicks and displays to AdAnalytics. When a display comes from provider order 21, it attaches a
 * PanInterstitialLifecycle observer to the activity. Afterwards, either a dismissal or the
 * observer's finish opens the exit dialog without an ad. The fields must be set before accept
 * runs, and hostActivity must be a FragmentActivity or the cast throws.
 */
package com.dordeno.jallarix.module.ad.exit;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;
import com.dordeno.jallarix.module.ad.AdFacade;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;
import com.dordeno.jallarix.module.ad.event.AdAnalytics;

import io.reactivex.functions.Consumer;

/**
 * 显示退出页插屏广告
 */

final class ExitInterstitialConsumer implements Consumer<Object> {
    PanInterstitialLifecycle lifecycle;
    Activity hostActivity;
    Runnable finishAction;

    public void showInterstitial(Long aLong) throws Exception {
        final FragmentActivity fragmentActivity = (FragmentActivity) hostActivity;
        AdFacade.getInstance().setInterstitialListener(ExitAdManager.placementId, new InterstitialAdsListener() {
            @Override
            public void onAdLoaded(AdPositionInfoParam adPositionInfoParam, boolean success, String message) {
            }

            @Override
            public void onAdClicked(AdPositionInfoParam adPositionInfoParam) {
                AdAnalytics.reportClick(AdActionHandler.fromProviderOrder(adPositionInfoParam.providerOrder));
                if (lifecycle != null) {
                    lifecycle.markAdClicked();
                }
            }

            @Override
            public void onAdDismiss(AdPositionInfoParam adPositionInfoParam) {
                // With no observer attached, the dialog opens at once. Otherwise the dismissal
                // goes to the observer, and its onAdFinished override below opens the dialog.
                if (lifecycle == null) {
                    ExitAdManager.showExitDialog(hostActivity, false, finishAction);
                } else {
                    lifecycle.markAdDismissed();
                }
            }

            @Override
            public void onAdDisplay(AdPositionInfoParam adPositionInfoParam) {
                AdAnalytics.reportDisplay(AdActionHandler.fromProviderOrder(adPositionInfoParam.providerOrder));
                // Only provider order 21 gets a lifecycle observer; other providers depend on
                // onAdDismiss alone.
                if (adPositionInfoParam.providerOrder != 21) {
                    return;
                }
                try {
                    fragmentActivity.getLifecycle().addObserver(lifecycle = new PanInterstitialLifecycle(fragmentActivity) {
                        @Override
                        void onAdFinished() {
                            ExitAdManager.showExitDialog(activity, false, finishAction);
                        }
                    });
                } catch (ArrayIndexOutOfBoundsException e) {
                    if (lifecycle != null) {
                        lifecycle.onDestroy();
                    }
                    ExitAdManager.showExitDialog(hostActivity, false, finishAction);
                }

            }
        });
        AdFacade.getInstance().showInterstitial(hostActivity, ExitAdManager.placementId);
        // The daily count rises once per call, right after the show request, whatever the ad's
        // outcome.
        ExitAdManager.incrementDailyCount();
    }

    @Override
    public void accept(Object o) throws Exception {
        // The emitted value must be a Long for this cast to succeed; showInterstitial does not use
        // it.
        showInterstitial((Long) o);
    }
}
