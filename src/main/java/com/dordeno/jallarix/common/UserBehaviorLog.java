/*
 * Forwards behaviour events and account changes to Umeng's MobclickAgent. setInitParam must run
 * first for onAliEvent to send anything, and setLoggerDebug decides whether onKVEvent also sends a
 * local copy of each event.
 */
package com.dordeno.jallarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Behaviour events go to Umeng's analytics. While the logger debug switch is on, each event is
 * also broadcast locally as "ACTION_VIVA_LOG" for the debug event logger.
 */
public class UserBehaviorLog {
    private static Context appContext;
    private static boolean loggerDebug;

    public static void setInitParam(Application application, Context context, HashMap<String, ?> params) {
        // Only the application is kept; onAliEvent uses it as the context for its events.
        appContext = application;
    }

    public static void setDebugMode(Context context, boolean debug) {
        com.umeng.commonsdk.UMConfigure.setLogEnabled(debug);
    }

    public static void setLoggerDebug(boolean enabled) {
        loggerDebug = enabled;
    }

    public static void updateAccount(String userId, long duid) {
        // A null userId signs the analytics profile off; any other value signs that user in.
        if (userId == null) {
            MobclickAgent.onProfileSignOff();
        } else {
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    public static void onAliEvent(String event, HashMap<String, String> params) {
        // Events sent before setInitParam are dropped without notice.
        if (appContext != null) {
            onKVEvent(appContext, event, params);
        }
    }

    public static void onKVEvent(Context context, String event, HashMap<String, String> params) {
        MobclickAgent.onEvent(context, event, params);
        if (loggerDebug) {
            Intent intent = new Intent("ACTION_VIVA_LOG");
            intent.putExtra("INTENT_KEY_EVENT", event);
            // A null map is sent as an empty one, so the receiver always finds a map.
            intent.putExtra("INTENT_KEY_MAP", params == null ? new HashMap<String, String>() : params);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Meant to be called in pairs with onPause from each activity's own lifecycle callbacks.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
