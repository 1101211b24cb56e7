/*
 * A settable slot for one event listener, which is called with each event's id, creation time and
 * string parameters.
 */
package com.selterel.debug;

import java.util.Map;

public interface DebugEventSource {

    void setListener(LogListener listener);

    LogListener getListener();

    interface LogListener {
        void onEvent(String eventId, String createTime, Map<String, String> params);
    }
}
