/*
 * Static factories for the ad SDK setup. They build the SDK list handed to the ad framework, the
 * provider id list, and a map from a position key to the provider ids it supports. Each call
 * builds new collections.
 */
package com.dordeno.vivamini.app.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.VivaMiniApplication;
import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.versionhelper.AdsVersionHelper;
import com.dordeno.jallarix.module.ad.placement.PlacementInfoProvider;
import com.dordeno.jallarix.module.ad.view.NativeAdViewInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告SDK及广告源配置
 */
public class AdSdkRegistry {

    static List<AbsAdGlobalMgr.AdSdk> emptyAdSdkList() {
        return new ArrayList<>(0);
    }

    static List<AbsAdGlobalMgr.AdSdk> buildAdSdkList() {
        // Consent handling is set up before any SDK object is created, and it runs even when no
        // context is available.
        com.dordeno.jallarix.consent.gdpr.GdprConsentManager.init();
        List<AbsAdGlobalMgr.AdSdk> adSdkList = new ArrayList<>();
        Context context = VivaMiniApplication.getAppContext();
        // With no application context the list stays empty, so no SDK is registered.
        if (null != context) {
            Bundle XYPANAdSdkConfig = new Bundle();
            XYPANAdSdkConfig.putString("XYPAN_app_id", context.getString(R.string.xypan_id));
            XYPANAdSdkConfig.putString("XYPAN_app_name", "趣影_android");
            // Registers one SDK under id 21, with the app id from resources and a fixed app name
            // in its config Bundle.
            adSdkList.add(AdsVersionHelper.getXYPANAdSdk(21, new PlacementInfoProvider(), new NativeAdViewInflater(), XYPANAdSdkConfig));
        }
        return adSdkList;
    }

    /**
     * Returns a one-element list holding 21, whatever the arguments are.
     */
    static List<Integer> buildProviderIdList(int fbOpen, int admobTest) {
        List<Integer> providerList = new ArrayList<>();
        if (1 == fbOpen) {
            providerList.add(21);
        } else {
            providerList.add(21);
        }
        return providerList;
    }

    /**
     * Fills keys 0, 1, 4 and 5, and get on any other key returns null. The list for key 1 comes
     * from Arrays.asList, so it has a fixed size and add or remove on it throws
     * UnsupportedOperationException, unlike the other three lists.
     */
    static SparseArray<List<Integer>> buildProviderMap() {
        SparseArray<List<Integer>> providerMap = new SparseArray<>();
        List<Integer> supportProviders = new ArrayList<>();
        supportProviders.add(44);
        supportProviders.add(38);
        providerMap.put(0, supportProviders);
        supportProviders = new ArrayList<>();
        supportProviders.add(21);
        providerMap.put(4, supportProviders);
        providerMap.put(1, Arrays.asList(19, 42));
        supportProviders = new ArrayList<>();
        supportProviders.add(44);
        providerMap.put(5, supportProviders);
        return providerMap;
    }
}
