package com.dordeno.jallarix.module.ad;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

/**
 * The ad module's view of the app, through the registered AdModuleDelegate. Before a delegate is
 * registered there is no context, ads are off and events go nowhere.
 */
public final class AdTracker {

    private static final AdTracker INSTANCE = new AdTracker();

    private volatile AdModuleDelegate delegate;

    private AdTracker() {
    }

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    void setDelegate(AdModuleDelegate delegate) {
        this.delegate = delegate;
    }

    public Context getContext() {
        AdModuleDelegate d = delegate;
        return d != null ? d.getContext() : null;
    }

    public boolean isEnabled() {
        AdModuleDelegate d = delegate;
        return d != null && d.isAdEnabled();
    }

    public boolean isDebugMode() {
        AdModuleDelegate d = delegate;
        return d != null && d.isDebugMode();
    }

    /**
     * Users in China are the target group of the China splash (position 38): it is the device's
     * region that decides.
     */
    public boolean isTargetGroup() {
        Context context = getContext();
        Locale locale = context != null
                ? context.getResources().getConfiguration().locale : Locale.getDefault();
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    public void trackException(Throwable throwable) {
        AdModuleDelegate d = delegate;
        if (d != null) {
            d.logError(throwable);
        }
    }

    /** A behaviour event for the app's event log. */
    public void trackEvent(String key, HashMap<String, String> params) {
        AdModuleDelegate d = delegate;
        if (d != null) {
            d.logAliEvent(key, params);
        }
    }

    /** An analytics event with parameters. */
    public void logEvent(String label, HashMap<String, String> params) {
        AdModuleDelegate d = delegate;
        if (d != null) {
            d.logEventWithParams(label, params);
        }
    }

    /** The app's view for the exit dialog, or null. */
    public View getExitAdView() {
        AdModuleDelegate d = delegate;
        return d != null ? d.getExtraView() : null;
    }
}
