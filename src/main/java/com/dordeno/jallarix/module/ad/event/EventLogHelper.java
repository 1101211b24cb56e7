/*
 * Looks up stored strings by composed event keys, returning "unknown" when the value is absent or
 * empty.
 */
package com.dordeno.jallarix.module.ad.event;

import android.text.TextUtils;

import com.dordeno.jallarix.common.LogUtils;

import java.util.HashMap;

public final class EventLogHelper {

    private static final HashMap<String, String> eventValues = new HashMap<>();

    public static String lookupEvent(String eventName, String... params) {
        String mappedEvent = eventValues.get(buildKey(eventName, params));
        LogUtils.e("EventGlobalLogHelper", eventName + "    " + mappedEvent);
        return TextUtils.isEmpty(mappedEvent) ? "unknown" : mappedEvent;
    }


    /**
     * Joins params with no separator, e.g. ("Ad_Video_Unlock_Click", "from") gives
     * "Ad_Video_Unlock_Clickfrom"; with no params, a null or empty event becomes "null".
     */
    static String buildKey(String event, String... params) {
        // process params
        if (params != null && params.length > 0) {
            StringBuilder sb = new StringBuilder(event);
            for (String param : params) {
                sb.append(param);
            }
            return sb.toString();
        }
        return TextUtils.isEmpty(event) ? "null" : event;
    }
}
