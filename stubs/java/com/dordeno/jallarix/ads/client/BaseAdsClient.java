/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the part every ad
 * client shares. A load takes the first provider in the position's order that has a registered
 * SDK, asks that SDK for its placement id and, when there is one, holds the ad as loaded; the
 * result reaches the position's listener on the main thread.
 */
package com.dordeno.jallarix.ads.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.entity.AdConfigParam;
import com.dordeno.jallarix.ads.entity.AdPlacementInfo;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.RealAdActionListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdsClient<L> {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Map<Integer, L> listeners = new ConcurrentHashMap<>();
    protected final Map<Integer, AdConfigParam> loadedAds = new ConcurrentHashMap<>();
    protected RealAdActionListener realAdActionListener;

    public void setAdRealActionListener(RealAdActionListener realAdActionListener) {
        this.realAdActionListener = realAdActionListener;
    }

    /**
     * A null listener removes the position's listener.
     */
    public void setAdListener(int position, L listener) {
        if (listener == null) {
            listeners.remove(position);
        } else {
            listeners.put(position, listener);
        }
    }

    public boolean isAdAvailable(int position) {
        return loadedAds.containsKey(position);
    }

    public void loadAds(Context context, final int position) {
        final AdConfigParam request = resolveRequest(position);
        final String error = checkRequest(position, request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    reportLoaded(position, failureParam(position, request), false, error);
                    return;
                }
                loadedAds.put(position, request);
                onAdLoaded(position, request);
                reportLoaded(position, AdPositionInfoParam.convertParam(request), true, "success");
            }
        });
    }

    /**
     * Drops the loaded ad when removeCache is set; the listener stays.
     */
    public void releasePosition(int position, boolean removeCache) {
        if (removeCache) {
            loadedAds.remove(position);
        }
    }

    protected void onAdLoaded(int position, AdConfigParam request) {
    }

    protected abstract void notifyLoaded(L listener, AdPositionInfoParam param, boolean success, String message);

    protected void reportLoaded(int position, AdPositionInfoParam param, boolean success, String message) {
        L listener = listeners.get(position);
        if (listener != null) {
            notifyLoaded(listener, param, success, message);
        }
    }

    /**
     * The request for the first provider of the position that has a registered SDK, or null.
     */
    protected static AdConfigParam resolveRequest(int position) {
        for (int providerId : AdParamMgr.getProviderOrder(position)) {
            AbsAdGlobalMgr.AdSdk sdk = AbsAdGlobalMgr.getAdSdk(providerId);
            if (sdk == null) {
                continue;
            }
            AdPlacementInfo info = sdk.getPlacementIdProvider() == null ? null
                    : sdk.getPlacementIdProvider().getPlacementInfo(position, AdParamMgr.getAdType(position));
            return new AdConfigParam(position, providerId,
                    info == null ? null : info.getPlacementId(),
                    info == null ? null : info.getExtras());
        }
        return null;
    }

    /**
     * Why the request cannot load, or null when it can.
     */
    protected static String checkRequest(int position, AdConfigParam request) {
        if (request == null) {
            return "no registered ad network for position " + position;
        }
        if (TextUtils.isEmpty(request.getDecryptPlacementId())) {
            return "no placement id for position " + position;
        }
        return null;
    }

    protected static AdPositionInfoParam failureParam(int position, AdConfigParam request) {
        if (request != null) {
            return AdPositionInfoParam.convertParam(request);
        }
        List<Integer> order = AdParamMgr.getProviderOrder(position);
        return new AdPositionInfoParam(position, order.isEmpty() ? 0 : order.get(0));
    }
}
