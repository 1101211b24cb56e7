/*
 * Static, deprecated entry points that each pass their arguments unchanged to the method of the
 * same name on AdFacade.getInstance() and return its result. They hold no state of their own, so
 * their behaviour is exactly the facade's.
 */
package com.dordeno.jallarix.module.ad.legacy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dordeno.jallarix.ads.listener.VideoRewardListener;
import com.dordeno.jallarix.module.ad.AdFacade;

/**
 * All the previous version API of ad
 */
@Deprecated
public class LegacyAdApi {

    @Deprecated
    public static void setAdListener(int adPositionID, Object adsListener) {
        // AdFacade.getInstance() is looked up again on each call rather than cached, so every
        // method uses whatever instance the facade returns at that moment.
        AdFacade.getInstance().setAdListener(adPositionID, adsListener);
    }

    @Deprecated
    public static void preloadAd(Context context, int adPositionID) {
        AdFacade.getInstance().preloadAd(context, adPositionID);
    }

    @Deprecated
    public static View getAdView(Context context, int adPositionID) {
        return AdFacade.getInstance().getAdView(context, adPositionID);
    }

    @Deprecated
    public static boolean isAdAvailable(Context context, int adPositionID) {
        return AdFacade.getInstance().isAdAvailable(context, adPositionID);
    }

    @Deprecated
    public static void showAd(Context context, int adPositionID) {
        AdFacade.getInstance().showAd(context, adPositionID);
    }

    @Deprecated
    public static void showVideoAd(Activity activity, int adPositionId,
                                   VideoRewardListener videoRewardListener) {
        AdFacade.getInstance().showVideoAd(activity, adPositionId, videoRewardListener);
    }

    @Deprecated
    public static View getDefaultAdView(Context context) {
        // Returns whatever the facade returns, which may be null when no default view is produced.
        return AdFacade.getInstance().getDefaultAdView(context);
    }

    @Deprecated
    public static int getDefaultAdPosition() {
        return AdFacade.getInstance().getDefaultAdPosition();
    }

    @Deprecated
    public static void reportAdLoaded(Context context, int adPositionID) {
        AdFacade.getInstance().reportAdLoaded(context, adPositionID);
    }
}
