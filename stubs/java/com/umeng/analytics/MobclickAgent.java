/*
 * Stand-in for Umeng's analytics (com.umeng.analytics), whose served jar does not pass the JVM's
 * bytecode verifier (see UMConfigure). Events are kept in the order they are sent, from the time
 * UMConfigure.init ran; getEvents shows them (what the analytics backend would receive), and
 * getAccount the signed-in account.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    /** One event as sent: its id and a copy of its parameters. */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile PageMode pageMode = PageMode.AUTO;
    private static volatile String account;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        if (UMConfigure.isInit()) {
            events.add(new Event(eventId, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onProfileSignIn(String userId) {
        account = userId;
    }

    public static void onProfileSignOff() {
        account = null;
    }

    /** Page statistics only; the stand-in keeps none. */
    public static void onResume(Context context) {
    }

    /** Page statistics only; the stand-in keeps none. */
    public static void onPause(Context context) {
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static String getAccount() {
        return account;
    }
}
