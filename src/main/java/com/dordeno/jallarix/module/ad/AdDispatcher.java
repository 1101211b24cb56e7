/*
 * Routes ad calls for a position id to one of seven singleton ad clients, choosing the client from
 * the type that AdParamMgr reports for that position: 0 and 3 go to the native client, 1 to video,
 * 2 to interstitial, 4 to banner, 5 to splash, 7 to native banner and 8 to medium. Most entry
 * points first return early when isAdDisabled is true or AdPositionFilter rejects the position,
 * then switch on the type. Loading the class wires all seven clients to one shared action listener
 * before any method runs. Views returned by getAdView pass through decorateAdView, which adds
 * extra content for a few positions.
 */
package com.dordeno.jallarix.module.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.client.BannerAdsClient;
import com.dordeno.jallarix.ads.client.InterstitialAdsClient;
import com.dordeno.jallarix.ads.client.MediumAdsClient;
import com.dordeno.jallarix.ads.client.NativeAdsClient;
import com.dordeno.jallarix.ads.client.NativeBannerAdsClient;
import com.dordeno.jallarix.ads.client.SplashAdsClient;
import com.dordeno.jallarix.ads.client.VideoAdsClient;
import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;
import com.dordeno.jallarix.ads.listener.RealAdActionListener;
import com.dordeno.jallarix.ads.listener.VideoAdsListener;
import com.dordeno.jallarix.ads.listener.VideoRewardListener;
import com.dordeno.jallarix.ads.listener.ViewAdsListener;
import com.dordeno.jallarix.ads.utils.VivaAdLog;
import com.dordeno.jallarix.module.ad.adsupport.ScreenUtil;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;
import com.dordeno.jallarix.module.ad.splash.SplashViewFactory;
import com.dordeno.jallarix.module.ad.widget.AdViewDecorator;

class AdDispatcher {

    /**
     * Prefix for the error log tag; setAdListener logs under this value followed by "===".
     */
    private static final String tag = "n";

    /**
     * The clients are fetched once at class load, and the static block below relies on these
     * fields being set first, which the textual order of initialisation guarantees.
     */
    private static NativeAdsClient nativeAdClient = NativeAdsClient.getInstance();

    private static BannerAdsClient bannerAdClient = BannerAdsClient.getInstance();

    private static MediumAdsClient mediumAdClient = MediumAdsClient.getInstance();

    private static InterstitialAdsClient interstitialAdClient = InterstitialAdsClient.getInstance();

    private static VideoAdsClient videoAdClient = VideoAdsClient.getInstance();

    private static NativeBannerAdsClient nativeBannerAdClient = NativeBannerAdsClient.getInstance();

    private static SplashAdsClient splashAdClient = SplashAdsClient.getInstance();

    /**
     * One listener is shared by every client and forwards each (adType, action, url) to
     * AdActionHandler, so actions are handled the same way whichever client raised them.
     */
    private static RealAdActionListener realAdActionListener = new RealAdActionListener() {
        @Override
        public void onDoAction(int adType, int action, String url) {
            AdActionHandler.handleAction(adType, action, url);
        }
    };

    static {
        // The static initializer runs after the field initializers above, so every client and the
        // listener are non-null here, and registration happens once per class load.
        nativeAdClient.setAdRealActionListener(realAdActionListener);
        bannerAdClient.setAdRealActionListener(realAdActionListener);
        mediumAdClient.setAdRealActionListener(realAdActionListener);
        interstitialAdClient.setAdRealActionListener(realAdActionListener);
        videoAdClient.setAdRealActionListener(realAdActionListener);
        nativeBannerAdClient.setAdRealActionListener(realAdActionListener);
        splashAdClient.setAdRealActionListener(realAdActionListener);
    }

    /**
     * Frees the position in the client that matches its type and passes removeCache straight
     * through. Types without a case, such as 6, are ignored. Exceptions from the client are
     * discarded, so a client failure never reaches the caller.
     */
    static void releaseAdPosition(int positionId, boolean removeCache) {
        int adType = AdParamMgr.getAdType(positionId);
        switch (adType) {
            case 0:
            case 3:
                try {
                    nativeAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 1:
                try {
                    videoAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 2:
                try {
                    interstitialAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 4:
                try {
                    bannerAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 5:
                try {
                    splashAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 7:
                try {
                    nativeBannerAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
            case 8:
                try {
                    mediumAdClient.releasePosition(positionId, removeCache);
                } catch (Exception exception) {
                }
                break;
        }
    }

    /**
     * Shorthand that always asks the client to drop the cache as well.
     */
    static void releaseAdPosition(int positionId) {
        releaseAdPosition(positionId, true);
    }

    /**
     * The listener is cast to the interface the type expects: VideoAdsListener for 1,
     * InterstitialAdsListener for 2 and ViewAdsListener for the rest. A mismatched listener throws
     * ClassCastException inside the try, which is logged and dropped, so the client's
     * setAdListener is not called. A null listener passes the cast unchanged.
     */
    static void setAdListener(int positionId, Object listener) {
        if (isAdDisabled() || AdPositionFilter.isFiltered(positionId)) {
            return;
        }
        int adType = AdParamMgr.getAdType(positionId);
        switch (adType) {
            case 0:
            case 3:
                try {
                    nativeAdClient.setAdListener(positionId, (ViewAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 1:
                try {
                    videoAdClient.setAdListener(positionId, (VideoAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 2:
                try {
                    interstitialAdClient.setAdListener(positionId, (InterstitialAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 4:
                try {
                    bannerAdClient.setAdListener(positionId, (ViewAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 5:
                try {
                    splashAdClient.setAdListener(positionId, (ViewAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 7:
                try {
                    nativeBannerAdClient.setAdListener(positionId, (ViewAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
            case 8:
                try {
                    mediumAdClient.setAdListener(positionId, (ViewAdsListener) listener);
                } catch (Exception exception) {
                    VivaAdLog.e(tag + "===", exception.getMessage());
                }
                break;
        }
    }

    static boolean loadAd(
            Context context,
            int positionId,
            boolean isDotProtected) {
        // By operator precedence this reads (!isDotProtected && isAdDisabled()) || filtered. So
        // isDotProtected only bypasses the disabled check; a filtered position is rejected either
        // way. For example, protected and filtered returns false, while protected, disabled and
        // unfiltered goes on to load.
        if (!isDotProtected && isAdDisabled() || AdPositionFilter.isFiltered(positionId)) {
            return false;
        }
        switch (AdParamMgr.getAdType(positionId)) {
            case 0:
            case 3:
                nativeAdClient.loadAds(context, positionId);
                break;
            case 1:
                // Video loads only with an Activity context; with any other context nothing loads,
                // yet the method still returns true.
                if (context instanceof Activity) {
                    videoAdClient.loadAds(context, positionId);
                }
                break;

            case 2:
                try {
                    interstitialAdClient.loadAds(context, positionId);
                } catch (IllegalStateException e) {
                    AdTracker.getInstance().trackException(e);
                }
                break;
            case 4:
                bannerAdClient.loadAds(context, positionId);
                break;
            case 5:
                splashAdClient.loadAds(context, positionId);
                break;
            case 7:
                nativeBannerAdClient.loadAds(context, positionId);
                break;
            case 8:
                mediumAdClient.loadAds(context, positionId);
                break;
            default:
                break;
        }
        // True means the request passed the guards, not that a load began; an unknown type such as
        // 6 also returns true.
        return true;
    }

    static boolean loadAd(Context context, int positionId) {
        return loadAd(context, positionId, false);
    }

    static View getAdView(Context context, int positionId) {
        if (isAdDisabled() || AdPositionFilter.isFiltered(positionId)) {
            return null;
        }
        // A finishing Activity gets null, so no ad view is built for a screen that is closing.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        }
        View adView = null;
        // Types 1 and 2 have no case here, so adView stays null and getAdView returns null for
        // video and interstitial positions.
        switch (AdParamMgr.getAdType(positionId)) {
            case 0:
            case 3:
                adView = nativeAdClient.getAdView(context, positionId);
                break;
            case 4:
                adView = bannerAdClient.getAdView(context, positionId);
                break;
            case 5:
                adView = splashAdClient.getAdView(context, positionId);
                break;
            case 7:
                adView = nativeBannerAdClient.getAdView(context, positionId);
                break;
            case 8:
                adView = mediumAdClient.getAdView(context, positionId);
                break;
            default:
                break;
        }

        return decorateAdView(context, positionId, adView);
    }

    /**
     * Only positions 2, 3 and 32 are changed; a null view, or any other position, is returned as
     * it is.
     */
    private static View decorateAdView(Context context, int positionId, View adView) {
        if (adView == null) {
            return null;
        }
        if (3 != positionId
                && 2 != positionId
                && 32 != positionId) {
            return adView;
        }
        // For 2 and 3 the decoration goes into a ViewGroup found inside the ad's own layout, and
        // the ad view itself is returned. For 32 the ad is wrapped in a new RelativeLayout, and
        // that wrapper becomes the returned view.
        ViewGroup parent;
        int viewId;
        if (2 == positionId) {
            parent = adView.findViewById(R.id.fl_close);
            viewId = R.id.nativeAdIcon;
        } else if (3 == positionId) {
            parent = adView.findViewById(R.id.rl_draft_grid_root);
            viewId = R.id.rl_ad_container;
        } else {
            parent = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are 4dp at the start, 9.5dp at the top and 15dp at both the end and the
            // bottom, converted to pixels by ScreenUtil.
            int marginStart = ScreenUtil.dpToPx(4f);
            int marginTop = ScreenUtil.dpToPx(9.5f);
            int marginEnd = ScreenUtil.dpToPx(15f);
            // setMarginStart and setMarginEnd exist only from API 17. Older devices fall back to
            // setMargins, which takes left and right, so there the margins sit on fixed physical
            // sides even in right-to-left layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(marginStart);
                layoutParams.topMargin = marginTop;
                layoutParams.setMarginEnd(marginEnd);
                layoutParams.bottomMargin = marginEnd;
            } else {
                layoutParams.setMargins(marginStart, marginTop,
                        marginEnd, marginEnd);
            }
            // The ad is added before the decoration, so the decoration, added later, is drawn over
            // the ad wherever the two overlap.
            parent.addView(adView, layoutParams);
            adView = parent;
            viewId = R.id.layout_main_container;
        }
        // AdViewDecorator gets the context, the position and the chosen view id; a null result
        // leaves the view without decoration.
        View decoratedView = AdViewDecorator.decorate(context, positionId, viewId);
        if (decoratedView != null) {
            parent.addView(decoratedView);
        }
        return adView;
    }

    /**
     * Video counts as available only with an Activity context; unknown types report false.
     */
    static boolean isAdAvailable(Context context, int positionId) {
        if (isAdDisabled() || AdPositionFilter.isFiltered(positionId)) {
            return false;
        }
        boolean isAvailable = false;
        switch (AdParamMgr.getAdType(positionId)) {
            case 0:
            case 3:
                isAvailable = nativeAdClient.isAdAvailable(positionId);
                break;
            case 1:
                if (context instanceof Activity) {
                    isAvailable = videoAdClient.isAdAvailable(positionId);
                }
                break;
            case 2:
                isAvailable = interstitialAdClient.isAdAvailable(positionId);
                break;
            case 4:
                isAvailable = bannerAdClient.isAdAvailable(positionId);
                break;
            case 5:
                isAvailable = splashAdClient.isAdAvailable(positionId);
                break;
            case 7:
                isAvailable = nativeBannerAdClient.isAdAvailable(positionId);
                break;
            case 8:
                isAvailable = mediumAdClient.isAdAvailable(positionId);
                break;
        }
        return isAvailable;
    }

    static void showAd(Context context, int positionId) {
        if (isAdDisabled() || AdPositionFilter.isFiltered(positionId)) {
            return;
        }
        // Only interstitial positions (type 2) are shown here; positions of any other type are
        // ignored.
        if (2 != AdParamMgr.getAdType(positionId)) {
            return;
        }
        try {
            interstitialAdClient.showAd(context, positionId);
        } catch (IllegalStateException | WindowManager.BadTokenException e) {
            AdTracker.getInstance().trackException(e);
        }
    }

    static void showVideoAd(
            Activity activity,
            int positionId,
            final VideoRewardListener listener) {
        // Unlike most entry points, this one checks only isAdDisabled and not the position filter;
        // a position whose type is not 1 does nothing.
        if (isAdDisabled()) {
            return;
        }
        if (1 == AdParamMgr.getAdType(positionId)) {
            videoAdClient.showVideoAds(activity, positionId, listener);
        }
    }

    static View getDefaultAdView(Context context) {
        if (isAdDisabled()) {
            return null;
        }
        // Position 47 is built by SplashViewFactory rather than by a client. Any other position
        // goes to the native client whatever its type, and no filter check or decoration is
        // applied.
        int defaultAdPositionId = getDefaultAdPosition();
        View adView;
        if (defaultAdPositionId == 47) {
            adView = SplashViewFactory.createSplashView(context);
        } else {
            adView = nativeAdClient.getAdView(context, defaultAdPositionId);
        }
        return adView;
    }

    /**
     * Picks the first position with a valid config from a priority list: 38, 27, 47 for the target
     * group and 27, 35, 47 otherwise, falling back to 27 when none is valid. For example, outside
     * the target group with 27 invalid and 35 valid, the result is 35.
     */
    static int getDefaultAdPosition() {
        int positionId = 27;
        if (AdTracker.getInstance().isTargetGroup()) {
            if (AdParamMgr.isAdConfigValid(38)) {
                positionId = 38;
            } else if (AdParamMgr.isAdConfigValid(27)) {
                positionId = 27;
            } else if (AdParamMgr.isAdConfigValid(47)) {
                positionId = 47;
            }
        } else {
            if (AdParamMgr.isAdConfigValid(27)) {
                positionId = 27;
            } else if (AdParamMgr.isAdConfigValid(35)) {
                positionId = 35;
            } else if (AdParamMgr.isAdConfigValid(47)) {
                positionId = 47;
            }
        }
        return positionId;
    }

    /**
     * Returns false, so every isAdDisabled guard in this class lets calls through.
     */
    static boolean isAdDisabled() {
        return false;
    }

}
