/*
 * Stand-in for the JPush 3.x SDK (cn.jpush.android), which is not served: the SDK's API. init
 * starts push for this install: it keeps a registration id (made once and stored) and broadcasts
 * it to the app as JPush does. Alias and tags are checked by JPush's rules and recorded; what a
 * push server sends reaches the app through JPushDelivery.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final Pattern VALID_NAME = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    private static final int MAX_NAME_BYTES = 40;
    private static final int MAX_TAGS = 1000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new ConcurrentHashMap<>();
    private static final List<String> openedMessageIds = Collections.synchronizedList(new ArrayList<String>());
    private static volatile Context appContext;
    private static volatile boolean started;
    private static volatile boolean debugMode;
    private static volatile String alias;
    private static volatile Set<String> tags = Collections.emptySet();
    private static volatile int[] silenceTime;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Starts push and broadcasts the registration id to the app.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        started = true;
        final String registrationId = getRegistrationID(appContext);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putString(EXTRA_REGISTRATION_ID, registrationId);
                broadcast(ACTION_REGISTRATION_ID, extras);
            }
        });
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /**
     * This install's registration id; empty until push was started once.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", "");
        if (TextUtils.isEmpty(registrationId) && started) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        return registrationId;
    }

    /**
     * True until init starts push.
     */
    public static boolean isPushStopped(Context context) {
        return !started;
    }

    /**
     * Notifications that arrive between start and end (local time, may wrap past midnight) come
     * without sound or vibration.
     */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour * 60 + startMinute, endHour * 60 + endMinute};
    }

    /**
     * Usage statistics only; the stand-in keeps none.
     */
    public static void onResume(Activity activity) {
    }

    /**
     * Usage statistics only; the stand-in keeps none.
     */
    public static void onPause(Activity activity) {
    }

    /**
     * The tags that JPush accepts: letters, digits, Chinese and _!@#$&*+=.| , at most 40 bytes.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        for (String tag : tags) {
            if (isValidName(tag)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    /**
     * Sets this install's alias; an empty alias clears it.
     */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code;
        if (!started) {
            code = 6002;
        } else if (newAlias == null) {
            code = 6001;
        } else if (newAlias.getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES) {
            code = 6004;
        } else if (!newAlias.isEmpty() && !VALID_NAME.matcher(newAlias).matches()) {
            code = 6003;
        } else {
            code = 0;
            alias = newAlias;
        }
        reply(callback, code, newAlias, null);
    }

    /**
     * Replaces this install's tags; an empty set clears them.
     */
    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        int code = 0;
        if (!started) {
            code = 6002;
        } else if (newTags == null) {
            code = 6001;
        } else if (newTags.size() > MAX_TAGS) {
            code = 6007;
        } else {
            for (String tag : newTags) {
                if (tag == null || !VALID_NAME.matcher(tag).matches()) {
                    code = 6005;
                    break;
                }
                if (tag.getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES) {
                    code = 6006;
                    break;
                }
            }
        }
        if (code == 0) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        }
        reply(callback, code, null, newTags);
    }

    /**
     * Records that the user opened the notification of this message.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
        openedMessageIds.add(msgId);
    }

    static boolean isValidName(String name) {
        return name != null
                && VALID_NAME.matcher(name).matches()
                && name.getBytes(StandardCharsets.UTF_8).length <= MAX_NAME_BYTES;
    }

    static Context getAppContext() {
        return appContext;
    }

    static boolean isStarted() {
        return started;
    }

    static String getAlias() {
        return alias;
    }

    static Set<String> getTags() {
        return tags;
    }

    static List<String> getOpenedMessageIds() {
        synchronized (openedMessageIds) {
            return new ArrayList<>(openedMessageIds);
        }
    }

    static BasicPushNotificationBuilder getBuilder(int builderId) {
        return builders.get(builderId);
    }

    /**
     * Whether the current local time lies in the silence window.
     */
    static boolean isSilentNow() {
        int[] window = silenceTime;
        if (window == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (window[0] <= window[1]) {
            return minute >= window[0] && minute < window[1];
        }
        return minute >= window[0] || minute < window[1];
    }

    /**
     * Sends a JPush broadcast to this app's receivers, as JPush does: package-bound, with the
     * app's package name as category.
     */
    static void broadcast(String action, Bundle extras) {
        Context context = appContext;
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    private static void reply(final TagAliasCallback callback, final int code, final String alias, final Set<String> tags) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, tags);
            }
        });
    }
}
