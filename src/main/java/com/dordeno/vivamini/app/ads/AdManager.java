package com.dordeno.vivamini.app.ads;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.module.ad.AdTracker;

import java.util.List;

/**
 * The app's ad manager: registers the ad networks of AdSdkRegistry with the ads SDK and gives each
 * ad position its display type and provider order (AdSdkRegistry's map is display type to
 * positions). The set-up runs once, whichever entry point comes first.
 */
public class AdManager extends AbsAdGlobalMgr {

    private static volatile AdManager instance;

    private boolean sdkInitialized;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from the Application start with the application context.
     */
    public synchronized void initSdkInApplication(Context context) {
        if (sdkInitialized || context == null) {
            return;
        }
        initAdSdks(AdSdkRegistry.buildAdSdkList());
        List<Integer> providers = AdSdkRegistry.buildProviderIdList(0, 0);
        SparseArray<List<Integer>> positionsByType = AdSdkRegistry.buildProviderMap();
        for (int i = 0; i < positionsByType.size(); i++) {
            for (int position : positionsByType.valueAt(i)) {
                AdParamMgr.updateAdConfig(position, positionsByType.keyAt(i), providers, null);
            }
        }
        sdkInitialized = true;
    }

    /**
     * The launcher screen makes sure the set-up has run before it asks for the splash ad.
     */
    public void initSdkInLauncherActivityNoDelay(FragmentActivity activity) {
        if (activity != null) {
            initSdkInApplication(activity.getApplicationContext());
        }
    }

    /**
     * Runs the set-up now if nothing has yet, against the context the ad module was given.
     */
    public void warmUp() {
        initSdkInApplication(AdTracker.getInstance().getContext());
    }
}
