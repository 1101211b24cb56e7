package com.dordeno.jallarix.module.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * What the app gives the ad module: its context, its switches, its event logs and an optional
 * extra view shown in the exit dialog.
 */
public interface AdModuleDelegate {

    boolean isDebugMode();

    boolean isAdEnabled();

    boolean isTestDevice();

    Context getContext();

    void logAliEvent(String key, HashMap<String, String> params);

    void logEventWithBundle(String key, Bundle event);

    void logEvent(String manualTrack);

    void logEventWithParams(String label, HashMap<String, String> params);

    void logError(Throwable throwable);

    View getExtraView();
}
