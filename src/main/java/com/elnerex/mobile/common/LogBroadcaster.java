/*
 * Packs a log level, an event code and an extras map into one intent. It sends the intent through
 * LocalBroadcastManager, so only receivers registered in this process get it.
 */
package com.elnerex.mobile.common;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class LogBroadcaster {

    public static void sendLog(Application app, int level, String eventCode, HashMap<String, String> extras) {
        Intent intent = new Intent("ACTION_VIVA_LOG");
        intent.putExtra("INTENT_KEY_LEVEL", level);
        intent.putExtra("INTENT_KEY_EVENT", eventCode);
        // The HashMap is put as a Serializable extra, so receivers read it back under the same
        // key.
        intent.putExtra("INTENT_KEY_MAP", extras);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

}
