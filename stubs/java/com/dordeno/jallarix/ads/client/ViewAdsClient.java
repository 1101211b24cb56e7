/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the client of view ads
 * (native, banner, medium, native banner, splash). A loaded ad's view is rendered by the network's
 * registered AdViewInflaterSkeleton when it renders the position, else it is a placeholder; its
 * clicks reach the position's listener.
 */
package com.dordeno.jallarix.ads.client;

import android.content.Context;
import android.view.View;

import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdEntity;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.ViewAdsListener;
import com.dordeno.jallarix.ads.views.AdViewInflaterSkeleton;
import com.dordeno.jallarix.ads.views.NativeAdViewWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ViewAdsClient extends BaseAdsClient<ViewAdsListener> {
    private final String word;
    private final Map<Integer, View> adViews = new ConcurrentHashMap<>();

    ViewAdsClient(String word) {
        this.word = word;
    }

    /**
     * The view of the position's loaded ad, built once per load; null when none is loaded.
     */
    public View getAdView(Context context, int position) {
        AdConfigParam ad = loadedAds.get(position);
        if (ad == null) {
            return null;
        }
        View view = adViews.get(position);
        if (view == null) {
            view = buildView(context, ad);
            adViews.put(position, view);
        }
        return view;
    }

    @Override
    protected void onAdLoaded(int position, AdConfigParam request) {
        adViews.remove(position);
    }

    @Override
    public void releasePosition(int position, boolean removeCache) {
        AdConfigParam ad = loadedAds.get(position);
        super.releasePosition(position, removeCache);
        if (removeCache && adViews.remove(position) != null) {
            AdViewInflaterSkeleton inflater = ad == null ? null : inflaterOf(ad.providerOrder);
            if (inflater != null) {
                inflater.release();
            }
        }
    }

    @Override
    protected void notifyLoaded(ViewAdsListener listener, AdPositionInfoParam param, boolean success, String message) {
        listener.onAdLoaded(param, success, message);
    }

    private View buildView(Context context, AdConfigParam ad) {
        View view = null;
        List<View> clickViews = null;
        AdViewInflaterSkeleton inflater = inflaterOf(ad.providerOrder);
        if (inflater != null) {
            AdEntity entity = new AdEntity(word, word + " for position " + ad.position, "Open",
                    null, null, null, null, null, 0, 0);
            NativeAdViewWrapper wrapper = inflater.renderAd(context, ad.position, entity);
            if (wrapper != null && wrapper.getAdView() != null) {
                view = wrapper.getAdView();
                clickViews = wrapper.getRegisterViewList();
            }
        }
        if (view == null) {
            view = AdPlaceholder.createView(context, word);
        }
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = Collections.singletonList(view);
        }
        final AdPositionInfoParam param = AdPositionInfoParam.convertParam(ad);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewAdsListener listener = listeners.get(param.position);
                    if (listener != null) {
                        listener.onAdClicked(param);
                    }
                }
            });
        }
        return view;
    }

    private static AdViewInflaterSkeleton inflaterOf(int providerId) {
        AbsAdGlobalMgr.AdSdk sdk = AbsAdGlobalMgr.getAdSdk(providerId);
        return sdk == null ? null : sdk.getViewInflater();
    }
}
