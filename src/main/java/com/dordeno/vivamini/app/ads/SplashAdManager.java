/*
 * Shows the splash ad for id 44 through one shared instance. loadSplashAd has to run first: it
 * sets up the ad SDK, preloads 44 and registers the listener. Later, showSplashAd takes the
 * preloaded view, or a default view, and inserts it into the caller's layout. currentAdTag records
 * the tag of the view last added and is set to null when nothing was added.
 */
package com.dordeno.vivamini.app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.listener.ViewAdsListener;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.module.ad.AdFacade;
import com.dordeno.jallarix.module.ad.event.AdActionHandler;
import com.dordeno.jallarix.module.ad.event.AdAnalytics;
import com.dordeno.jallarix.module.ad.legacy.LegacyAdApi;

/**
 * Splash AD
 */

public class SplashAdManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile SplashAdManager instance;

    /**
     * 当前展示的广告的唯一的标签
     */
    private String currentAdTag = "";

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Always returns true, so load success or failure reaches the caller only through adsListener.
     */
    public boolean loadSplashAd(Context context, ViewAdsListener adsListener) {
        AdManager.getInstance().initSdkInApplication(context);
        // 预加载开屏广告
        LegacyAdApi.preloadAd(context, 44);
        // 设置预加载回调
        LegacyAdApi.setAdListener(44, adsListener);
        return true;
    }

    /**
     * 使用上次预加载好的开屏广告进行展示，如果没有则使用默认背景界面
     *
     * @param rootLayout
     */
    public boolean showSplashAd(Context activity, ViewGroup rootLayout) {
        View home_splash_view = createAdView(activity,rootLayout);

        AdFacade.getLogger().log("splash","=== splash getAdView " + (home_splash_view != null));

        if (home_splash_view != null && rootLayout != null) {
            // Index childCount-1 puts the ad under the current top child. With 3 children it goes
            // to index 2 and the old top view stays above it; an empty layout gives -1, which is
            // clamped to 0.
            int position = rootLayout.getChildCount() - 1;
            currentAdTag = AdActionHandler.parseAdTag(home_splash_view.getTag());
            int adPosition = getAdType();
            // On the splash path, provider 21 is marked as shown before the shown event is
            // reported.
            if(adPosition == 44){
                com.dordeno.jallarix.module.ad.event.AdActionHandler.markShownProvider(21);
            }
            AdAnalytics.reportAdShown(activity, String.valueOf(adPosition), currentAdTag);
            rootLayout.addView(home_splash_view, position < 0 ? 0 : position);
        } else {
            currentAdTag = null;
        }
        // True whenever a view was created, including the default one, and even when rootLayout
        // was null and nothing was added.
        return home_splash_view != null;
    }

    /**
     * Falls back to the default view when the splash ad is disabled or has no loaded view, so it
     * returns null only if getDefaultAdView does.
     */
    private View createAdView(Context context,ViewGroup rootLayout){
        View home_splash_view = null;

        if (isSplashAdEnabled()) {
            home_splash_view = LegacyAdApi.getAdView(context,44);
            View rootWindowsBG = rootLayout != null ? rootLayout.getRootView() : null;
            if(rootWindowsBG != null && home_splash_view != null) {
                int height = rootWindowsBG.findViewById(android.R.id.content).getMeasuredHeight();
                LogUtilsV2.e("getAdView "+height);
                // The ad takes five sixths of the content height, so 1920 gives 1600. The layout
                // params are set only once the content view has been measured, meaning its height
                // is above 0.
                int adHeight = height * 5 /6;
                if(height > 0) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                    home_splash_view.setLayoutParams(layoutParams);
                }
            }
        }

        if (home_splash_view == null) {
            home_splash_view = LegacyAdApi.getDefaultAdView(context);
        }

        return home_splash_view;
    }

    /**
     * 当前开屏广告的位置
     */
    public int getAdType() {
        // Uses the same isSplashAdEnabled check as createAdView, so the reported position matches
        // the view that was chosen.
        if (isSplashAdEnabled()) {
            return 44;
        } else {
            return LegacyAdApi.getDefaultAdPosition();
        }
    }

    /**
     * 开屏广告是否启用
     */
    public boolean isSplashAdEnabled() {
        // Asks AdParamMgr for the display type configured for 44; the splash path is used only
        // when it equals 5.
        int type = AdParamMgr.getAdType(44);
        return type == 5;
    }

    public void releaseAd() {
        // Releases what the controller holds for 44; currentAdTag is left unchanged.
        AdFacade.getAdController().release(44);
    }
}
