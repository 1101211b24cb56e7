package com.dordeno.mobile.component.push;

import java.util.HashMap;

/**
 * Receives the push component's analytics events.
 */
public interface PushLogger {
    void onEvent(String eventId, HashMap<String, String> params);
}
