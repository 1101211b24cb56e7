/*
 * Wires the debug server into an app. init acts only on its first call: it installs a
 * DebugEventSource that just stores one listener, starts the debug server on port 9988 with at
 * most 20 events per poll, and creates the LocalLogReceiver. register and unregister forward to
 * that receiver and do nothing until init has created it, so init must come first.
 */
package com.selterel.logger;

import android.app.Application;

import com.selterel.debug.DebugEventSource;
import com.selterel.debug.DebugServerStarter;
import com.selterel.debug.LogSourceRegistry;
import com.selterel.logger.event.LocalLogReceiver;

public class EventLogger {

    private static boolean initialized;
    private static LocalLogReceiver logger;

    public static void init(Application application) {
        if (!initialized) {
            initialized = true;
            LogSourceRegistry.setSource(new DebugEventSource() {

                private DebugEventSource.LogListener listener;

                @Override
                public void setListener(DebugEventSource.LogListener listener) {
                    this.listener = listener;
                }

                @Override
                public DebugEventSource.LogListener getListener() {
                    return listener;
                }
            });
            // The source is registered before the server starts, because the server's start thread
            // installs its listener on this source.
            DebugServerStarter.start(application.getApplicationContext(),9988,20);
            if(logger == null){
                logger = new LocalLogReceiver();
            }
        }
    }

    public static void register(Application application){
        if(logger != null){
            logger.register(application);
        }
    }

    public static void unregister(Application application){
        if(logger != null){
            logger.unregister(application);
        }
    }
}
