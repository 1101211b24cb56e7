/*
 * Supplies fixed answers to the ad module's delegate: ads on, debug mode and test device off, the
 * application as context, and no extra view. Of the logging hooks, only logAliEvent passes
 * anything on, handing its key and params to UserBehaviorLog unchanged. The bundle, plain, params
 * and error log methods have empty bodies, so events sent to them are dropped.
 */
package com.dordeno.vivamini.app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.jallarix.common.UserBehaviorLog;
import com.dordeno.jallarix.module.ad.AdModuleDelegate;

import java.util.HashMap;

public class AdEventTracker implements AdModuleDelegate {

    @Override

    public boolean isDebugMode() {
        return false;
    }

    @Override

    public boolean isAdEnabled() {
        return true;
    }

    @Override

    public boolean isTestDevice() {
        return false;
    }

    @Override

    public Context getContext() {
        return AppContext.getApplication();
    }

    @Override

    public void logAliEvent(String key, HashMap<String,String> params) {
        UserBehaviorLog.onAliEvent(key,params);
    }

    @Override

    public void logEventWithBundle(String key, Bundle event) {

    }

    @Override

    public void logEvent(String manualTrack) {

    }

    @Override

    public void logEventWithParams(String label, HashMap<String,String> params) {

    }

    @Override

    public void logError(Throwable throwable) {

    }

    @Override

    public View getExtraView() {
        return null;
    }
}
