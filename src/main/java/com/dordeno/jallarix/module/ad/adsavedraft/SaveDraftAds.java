/*
 * Shows the ad for position 17, choosing an interstitial or a view-in-dialog flow from that
 * position's ad type, with showDraftAd as the entry point. When no ad is ready, each flow
 * registers a listener and preloads; the listener shows the ad once it loads while the fragment is
 * resumed, then clears itself from the position. remainingDraftPrompts, shared by both flows,
 * starts at 2 and drops after each shown dialog or dismissed interstitial. At zero no further
 * preloads are requested, though a view ad that is already available can still be shown.
 */
package com.dordeno.jallarix.module.ad.adsavedraft;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;
import com.dordeno.jallarix.ads.listener.ViewAdsListener;
import com.dordeno.jallarix.module.ad.AdDismissHandler;
import com.dordeno.jallarix.module.ad.AdFacade;
import com.dordeno.jallarix.module.ad.AdTracker;
import com.dordeno.jallarix.module.ad.adsupport.IapAdPrefs;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;
import com.dordeno.jallarix.module.ad.event.AdAnalytics;
import com.dordeno.jallarix.module.ad.widget.SaveDraftDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SaveDraftAds {

    private static boolean draftAdShown;
    private static int remainingDraftPrompts = 2;

    /**
     * 预加载保存草稿广告
     */
    private static void requestInterstitial(Fragment fragment) {
        // Written as "not greater than zero", so a count that has gone negative also stops
        // preloading.
        if (!(remainingDraftPrompts > 0)) {
            return;
        }

        // getContext is null once the fragment is detached, and then nothing is preloaded.
        Context context = fragment.getContext();
        if (context != null) {
            AdFacade.getAdManager().preloadAd(context, 17);
        }
    }

    /**
     * 根据广告类型显示保存草稿广告
     */
    static void showDraftAd(Fragment fragment) {
        // Types other than 2 and 0 show nothing.
        int adType = AdParamMgr.getAdType(17);
        if (2 == adType) {
            showInterstitialDraftAd(fragment);
        } else if (adType == 0) {
            showViewDraftAd(fragment);
        }
    }

    /**
     * 显示插页广告
     */
    private static void showInterstitialDraftAd(Fragment fragment) {
        // The listener is registered before the preload at the end, so the load result reaches it.
        AdFacade.getAdManager().setAdListener(17,
                new InterstitialAdsListener() {
                    @Override
                    public void onAdDismiss(AdPositionInfoParam adPositionInfoParam) {
                        AdDismissHandler.handleDismiss(adPositionInfoParam);

                        // Clearing the listener drops the position's reference to this listener
                        // and to the fragment it captures, so a later load does not show the ad
                        // again.
                        AdFacade.getAdManager().setAdListener(17, null);

                        remainingDraftPrompts--;
                        AdFacade.getAdManager().releaseAdPosition(17);
                    }

                    @Override
                    public void onAdClicked(AdPositionInfoParam adPositionInfoParam) {

                    }

                    @Override
                    public void onAdDisplay(AdPositionInfoParam adPositionInfoParam) {

                    }

                    @Override
                    public void onAdLoaded(
                            AdPositionInfoParam adPositionInfoParam,
                            boolean isCache,
                            String errorCode) {
                        // A load that arrives while the fragment is not resumed is dropped, and
                        // the listener stays registered.
                        if (fragment.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                            return;
                        }
                        FragmentActivity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }

                        AdFacade.getAdManager().showAd(activity, 17);
                    }
                });
        requestInterstitial(fragment);
    }

    private static void showDraftDialog(Activity activity, View view) {
        try {
            SaveDraftDialog dialog = new SaveDraftDialog(activity, 17);
            dialog.setListener(null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The release of position 17 runs on the main thread 500 ms after the dialog
                    // is dismissed, not during dismissal itself.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            AdFacade.getAdManager().releaseAdPosition(17);
                        }
                    }, 500L, TimeUnit.MILLISECONDS);
                }
            });
            dialog.show();
        } catch (Exception e) {
            AdTracker.getInstance().trackException(e);
        }

        HashMap<String, String> eventMap = new HashMap<>();
        // The frequency is computed before the decrement below, so the first dialog reports "0"
        // and the second reports "1".
        eventMap.put("frequency", String.valueOf(2 - remainingDraftPrompts));
        eventMap.put("from", IapAdPrefs.getInstance().getString(
                "key_preferences_draft_dialog_source", "edit"));
        // The platform label comes from the ad view's tag, which AdActionHandler maps.
        String platform = AdActionHandler.getPlatform(view.getTag());
        eventMap.put("platform", platform);
        AdTracker.getInstance().trackEvent("Ad_Savedraft_Show", eventMap);
        AdAnalytics.logEvent(AdTracker.getInstance().getContext(), "Ad_Savedraft_Show", platform);

        // The decrement also happens when showing the dialog threw, because it runs after the
        // catch.
        remainingDraftPrompts--;
    }

    /**
     * 显示View广告
     */
    private static void showViewDraftAd(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // An ad view that is already available opens the dialog at once; otherwise the code waits
        // for a load.
        View adView = AdFacade.getAdManager().getAdView(activity, 17);
        if (adView == null) {
            AdFacade.getAdManager().setAdListener(17,
                    new ViewAdsListener() {
                        @Override
                        public void onAdClicked(AdPositionInfoParam adPositionInfoParam) {

                        }

                        @Override
                        public void onAdLoaded(AdPositionInfoParam adPositionInfoParam,
                                               boolean isCache,
                                               String errorCode) {
                            // DESTROYED clears the listener for good. Other states that are not
                            // resumed just return, keeping the listener so a later load can still
                            // show the ad.
                            Lifecycle.State state = fragment.getLifecycle().getCurrentState();
                            if (state == Lifecycle.State.DESTROYED) {
                                AdFacade.getAdManager().setAdListener(17, null);
                                return;
                            }
                            if (state != Lifecycle.State.RESUMED) {
                                return;
                            }
                            View adView = AdFacade.getAdManager().getAdView(
                                    activity, 17);
                            if (adView == null) {
                                return;
                            }
                            // The listener is cleared before the dialog opens, so a later load for
                            // position 17 cannot open a second dialog.
                            AdFacade.getAdManager().setAdListener(17, null);
                            showDraftDialog(activity, adView);
                        }
                    });
            // Clears the listener when the fragment is destroyed, even if no load callback ever
            // arrives.
            fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        AdFacade.getAdManager().setAdListener(17, null);
                    }
                }
            });
            requestInterstitial(fragment);
        } else {
            showDraftDialog(activity, adView);
        }
    }

}
