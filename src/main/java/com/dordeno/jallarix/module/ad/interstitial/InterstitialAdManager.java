/*
 * Singleton that ties interstitial callbacks for ad position 30 to two counters and to analytics.
 * refreshConfig loads the "close" and "show" extra values into the close and daily counters. On
 * each display the listener lowers the daily count and arms the close counter; dismissals lower
 * the close count, and clicks reset it. A load that reports no ad, and every dismissal, starts a
 * new load.
 */
package com.dordeno.jallarix.module.ad.interstitial;

import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;
import com.dordeno.jallarix.ads.utils.VivaAdLog;
import com.dordeno.jallarix.module.ad.AdDismissHandler;
import com.dordeno.jallarix.module.ad.AdFacade;
import com.dordeno.jallarix.module.ad.AdParamParser;
import com.dordeno.jallarix.module.ad.AdTracker;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;
import com.dordeno.jallarix.module.ad.event.AdAnalytics;
import com.dordeno.jallarix.module.ad.legacy.LegacyAdApi;

public final class InterstitialAdManager {

    private boolean initialized = false;
    private boolean requested = false;

    /**
     * Counter updates run before the try blocks, so a tracking exception is logged without undoing
     * them.
     */
    private InterstitialAdsListener interstitialAdsListener = new InterstitialAdsListener() {

        @Override
        public void onAdLoaded(AdPositionInfoParam adPositionInfoParam, boolean isAdLoaded, String adInfo) {
            if (AdTracker.getInstance().isEnabled()) {
                LegacyAdApi.reportAdLoaded(AdTracker.getInstance().getContext(), 30);
            }
            // A load that reports no ad immediately requests another load of the same position.
            if (!isAdLoaded) {
                AdFacade.getInstance().loadAd(30);
            }
        }

        @Override
        public void onAdClicked(AdPositionInfoParam adPositionInfoParam) {
            // Restores the configured close allowance and disarms counting, so a dismissal after a
            // click is not counted until the next display.
            closeCounter.reset();
            try {
                String configName = AdActionHandler.getProviderName(adPositionInfoParam.providerOrder);
                AdAnalytics.logEvent("Ad_Interstitial_Click", configName);
                AdAnalytics.reportClick(AdTracker.getInstance().getContext(), "interstitial_home", configName);
                AdActionHandler.recordBehavior("Ad_click", 30, configName);
            } catch (Exception e) {
                VivaAdLog.e("interstitial", "click interstitial ad error");
            }
        }

        @Override
        public void onAdDisplay(AdPositionInfoParam adPositionInfoParam) {
            // The daily counter decrements and persists its value; the close counter starts
            // accepting dismissals.
            showCounter.onDisplay();
            closeCounter.onDisplay();
            try {
                String configName = AdActionHandler.getProviderName(adPositionInfoParam.providerOrder);
                AdAnalytics.logEvent("Ad_Interstitial_Show", configName);
                AdAnalytics.reportShow(AdTracker.getInstance().getContext(), "Ad_Interstitial_Show", configName);
                AdActionHandler.recordBehavior("Ad_show", 30, configName);
            } catch (Exception e) {
                VivaAdLog.e("interstitial", "show interstitial ad error");
            }
        }

        @Override
        public void onAdDismiss(AdPositionInfoParam adPositionInfoParam) {
            // When the position info is null, provider order 14 is passed instead.
            closeCounter.onDismiss(adPositionInfoParam != null ? adPositionInfoParam.providerOrder : 14);
            AdDismissHandler.handleDismiss(adPositionInfoParam);
            AdFacade.getInstance().loadAd(30);
        }
    };

    /**
     * These are initialised after the listener, which is safe because the listener reads them only
     * when it is called.
     */
    private CloseCounter closeCounter = new CloseCounter();
    private DailyCounter showCounter = new DailyCounter();

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A missing, unparsable or zero close value falls back to 2, e.g. null gives setCount(2). A
     * missing show value gives 0, and an explicit 0 is kept.
     */
    public void refreshConfig() {
        String success = AdParamMgr.getExtraInfoByKey(30, "close");
        Integer closeLimit = AdParamParser.parseInteger(success);
        if (closeLimit == null || closeLimit == 0) {
            closeCounter.setCount(2);
        } else {
            closeCounter.setCount(closeLimit);
        }
        success = AdParamMgr.getExtraInfoByKey(30, "show");
        Integer showLimit = AdParamParser.parseInteger(success);
        if (showLimit == null) {
            showCounter.setCount(0);
        } else {
            showCounter.setCount(showLimit);
        }
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation ensures only
     * one is built.
     */
    private static final class InstanceHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

}
