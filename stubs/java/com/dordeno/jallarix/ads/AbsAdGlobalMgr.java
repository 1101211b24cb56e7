/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the global manager
 * that the app's ad manager extends. It keeps the ad SDKs (ad networks) the app registers, keyed
 * by provider id; the clients serve a position from the first registered provider in that
 * position's order.
 */
package com.dordeno.jallarix.ads;

import android.os.Bundle;

import com.dordeno.jallarix.ads.views.AdViewInflaterSkeleton;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsAdGlobalMgr {

    private static final Map<Integer, AdSdk> registeredSdks = new ConcurrentHashMap<>();

    /**
     * One ad network: its provider id, the mapping from ad positions to its placement ids, the
     * inflater that renders its native ads, and its start-up configuration.
     */
    public static class AdSdk {
        private final int providerId;
        private final PlacementIdProvider placementIdProvider;
        private final AdViewInflaterSkeleton viewInflater;
        private final Bundle config;

        public AdSdk(int providerId, PlacementIdProvider placementIdProvider,
                     AdViewInflaterSkeleton viewInflater, Bundle config) {
            this.providerId = providerId;
            this.placementIdProvider = placementIdProvider;
            this.viewInflater = viewInflater;
            this.config = config;
        }

        public int getProviderId() {
            return providerId;
        }

        public PlacementIdProvider getPlacementIdProvider() {
            return placementIdProvider;
        }

        public AdViewInflaterSkeleton getViewInflater() {
            return viewInflater;
        }

        public Bundle getConfig() {
            return config;
        }
    }

    protected AbsAdGlobalMgr() {
    }

    /**
     * Registers the ad networks that serve ads. A later SDK with the same provider id replaces the
     * earlier one.
     */
    public void initAdSdks(List<AdSdk> adSdkList) {
        for (AdSdk adSdk : adSdkList) {
            registeredSdks.put(adSdk.getProviderId(), adSdk);
        }
    }

    /**
     * The registered SDK for a provider id, or null.
     */
    public static AdSdk getAdSdk(int providerId) {
        return registeredSdks.get(providerId);
    }
}
