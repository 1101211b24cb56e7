package com.dordeno.jallarix.module.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.dordeno.jallarix.ads.listener.InterstitialAdsListener;
import com.dordeno.jallarix.ads.listener.VideoRewardListener;
import com.dordeno.jallarix.module.ad.exit.ExitAdHelper;

import java.util.HashMap;

/**
 * The ad module's public API. Calls for a position go to the client of its ad type through
 * AdDispatcher; getAdManager and getAdController hand out the same instance.
 */
public final class AdFacade {

    private static final AdFacade INSTANCE = new AdFacade();
    private static final Logger LOGGER = new Logger();
    private static final ExitAdHelper EXIT_AD_HELPER = new ExitAdHelper();

    /** The reward listener a position uses when a show passes none. */
    private final SparseArray<VideoRewardListener> rewardListeners = new SparseArray<>();

    private AdFacade() {
    }

    public static AdFacade getInstance() {
        return INSTANCE;
    }

    public static AdFacade getAdManager() {
        return INSTANCE;
    }

    public static AdFacade getAdController() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static ExitAdHelper exitAdHelper() {
        return EXIT_AD_HELPER;
    }

    public void setAdListener(int positionId, Object listener) {
        AdDispatcher.setAdListener(positionId, listener);
    }

    public void setInterstitialListener(int positionId, InterstitialAdsListener listener) {
        AdDispatcher.setAdListener(positionId, listener);
    }

    public void setRewardListener(int positionId, VideoRewardListener listener) {
        synchronized (rewardListeners) {
            rewardListeners.put(positionId, listener);
        }
    }

    public void preloadAd(Context context, int positionId) {
        AdDispatcher.loadAd(context, positionId);
    }

    public boolean loadAd(Context context, int positionId) {
        return AdDispatcher.loadAd(context, positionId);
    }

    /** Loads against the app's context. */
    public boolean loadAd(int positionId) {
        Context context = AdTracker.getInstance().getContext();
        return context != null && AdDispatcher.loadAd(context, positionId);
    }

    public View getAdView(Context context, int positionId) {
        return AdDispatcher.getAdView(context, positionId);
    }

    public boolean isAdAvailable(Context context, int positionId) {
        return AdDispatcher.isAdAvailable(context, positionId);
    }

    public void showAd(Context context, int positionId) {
        AdDispatcher.showAd(context, positionId);
    }

    public void showInterstitial(Activity activity, int positionId) {
        AdDispatcher.showAd(activity, positionId);
    }

    /**
     * A null listener falls back to the one set with setRewardListener for the position.
     */
    public void showVideoAd(Activity activity, int positionId, VideoRewardListener listener) {
        if (listener == null) {
            synchronized (rewardListeners) {
                listener = rewardListeners.get(positionId);
            }
        }
        AdDispatcher.showVideoAd(activity, positionId, listener);
    }

    public View getDefaultAdView(Context context) {
        return AdDispatcher.getDefaultAdView(context);
    }

    public int getDefaultAdPosition() {
        return AdDispatcher.getDefaultAdPosition();
    }

    /**
     * A paused screen sets its position inactive: it then gets no new listener, load, view or
     * interstitial until it is set active or reset.
     */
    public void setAdActive(int positionId, boolean active) {
        AdPositionFilter.setActive(positionId, active);
    }

    /** Drops the position's loaded ad and makes the position active again. */
    public void resetAd(int positionId) {
        AdPositionFilter.setActive(positionId, true);
        AdDispatcher.releaseAdPosition(positionId);
    }

    /** Logs that the position's ad finished loading. */
    public void reportAdLoaded(Context context, int positionId) {
        HashMap<String, String> values = new HashMap<>();
        values.put("position", String.valueOf(positionId));
        AdTracker.getInstance().trackEvent("Ad_Loaded", values);
    }

    public void releaseAdPosition(int positionId) {
        AdDispatcher.releaseAdPosition(positionId);
    }

    public void release(int positionId) {
        AdDispatcher.releaseAdPosition(positionId);
    }

    /** The ad module's log: lines are written in debug mode only. */
    public static final class Logger {
        Logger() {
        }

        public void log(String tag, String msg) {
            if (AdTracker.getInstance().isDebugMode()) {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }
}
