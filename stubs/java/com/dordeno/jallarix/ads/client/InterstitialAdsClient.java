/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of
 * interstitial ads. showAd shows the loaded ad as a full-screen placeholder dialog and reports
 * display, clicks on it and its dismissal to the position's listener. A shown ad is used up.
 */
package com.dordeno.jallarix.ads.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;

public final class InterstitialAdsClient extends BaseAdsClient<InterstitialAdsListener> {
    private static final InterstitialAdsClient INSTANCE = new InterstitialAdsClient();

    private InterstitialAdsClient() {
    }

    public static InterstitialAdsClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when no ad is loaded for the position.
     *
     * @throws IllegalStateException when the context is not an Activity
     */
    public void showAd(Context context, final int position) {
        if (!loadedAds.containsKey(position)) {
            return;
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("an interstitial is shown from an Activity");
        }
        AdConfigParam ad = loadedAds.remove(position);
        final AdPositionInfoParam param = AdPositionInfoParam.convertParam(ad);
        View content = AdPlaceholder.createView(context, "Interstitial ad");
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdsListener listener = listeners.get(position);
                if (listener != null) {
                    listener.onAdClicked(param);
                }
            }
        });
        Dialog dialog = AdPlaceholder.createDialog((Activity) context, content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InterstitialAdsListener listener = listeners.get(position);
                if (listener != null) {
                    listener.onAdDisplay(param);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                InterstitialAdsListener listener = listeners.get(position);
                if (listener != null) {
                    listener.onAdDismiss(param);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void notifyLoaded(InterstitialAdsListener listener, AdPositionInfoParam param, boolean success, String message) {
        listener.onAdLoaded(param, success, message);
    }
}
