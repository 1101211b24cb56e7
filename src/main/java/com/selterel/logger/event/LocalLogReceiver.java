/*
 * Bridges local broadcasts to the debug event listener. register subscribes the receiver to
 * ACTION_VIVA_LOG through LocalBroadcastManager. On each such intent, the receiver reads the event
 * name and a serializable string map, stamps the current time in milliseconds and passes them to
 * the listener currently set on the registry's source. unregister removes the same receiver
 * instance.
 */
package com.selterel.logger.event;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selterel.debug.DebugEventSource;
import com.selterel.debug.LogSourceRegistry;

import java.io.Serializable;
import java.util.Map;

public class LocalLogReceiver {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_VIVA_LOG".equals(action)) {
                String event = intent.getStringExtra("INTENT_KEY_EVENT");
                // Any exception is caught and the broadcast dropped. This includes a failed cast
                // of the map extra, a missing source, or an error thrown inside the listener.
                try {
                    Serializable mapObj = intent.getSerializableExtra("INTENT_KEY_MAP");
                    Map<String, String> extraMap = (Map<String, String>)mapObj;
                    DebugEventSource.LogListener listener = LogSourceRegistry.getSource().getListener();
                    // With no listener set yet, the event is discarded, not buffered.
                    if(listener != null){
                        listener.onEvent(event,String.valueOf(System.currentTimeMillis()), extraMap);
                    }
                    return;
                } catch (Exception ex) {
                    //ignore;
                }
            }
        }
    };

    public void register(Application application) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_VIVA_LOG");
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);
    }

    public void unregister(Application application) {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(receiver);
    }
}
