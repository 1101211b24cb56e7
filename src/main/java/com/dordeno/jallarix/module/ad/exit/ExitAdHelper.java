package com.dordeno.jallarix.module.ad.exit;

import android.app.Activity;

import com.dordeno.jallarix.module.ad.AdFacade;

/**
 * Binds a screen to the interstitial it shows on exit: the position becomes the one the exit
 * interstitial uses, its ad is loaded while the screen lives and released when it goes.
 */
public class ExitAdHelper {

    public void bindExitAd(int positionId, Activity activity) {
        ExitAdManager.placementId = positionId;
    }

    public void initExitAd(Activity activity, int positionId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AdFacade.getInstance().loadAd(activity, positionId);
    }

    public void unInitExitAd(int positionId) {
        AdFacade.getAdManager().releaseAdPosition(positionId);
    }
}
