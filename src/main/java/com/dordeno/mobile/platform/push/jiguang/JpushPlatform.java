/*
 * Adapts the JPush SDK to the PushChannel contract. isAvailable initializes the SDK and registers
 * two notification styles built from the resource ids last given to onWindowChanged, getToken
 * reports the registration id, and applyTags queues alias and tag requests. A main-thread Handler
 * drains that queue one request per message, at least 15 seconds apart, and skips a request that
 * matches the alias and tag string cached in preferences. The handler is created in isAvailable,
 * so isAvailable must run before applyTags, and onWindowChanged must run before isAvailable for
 * the styles to get its ids.
 */
package com.dordeno.mobile.platform.push.jiguang;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dordeno.mobile.component.push.PushUtils;
import com.dordeno.mobile.component.push.base.PushChannel;
import com.dordeno.mobile.component.push.base.PushConfig;
import com.dordeno.mobile.component.push.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JpushPlatform extends PushChannel {
    /**
     * Shared by every instance and set only after init and both builders succeed; nothing here
     * resets it.
     */
    private static boolean initialized = false;
    private int titleViewId;
    private int contentViewId;
    private int dateViewId;

    /**
     * One queued alias and tag request; null tags means the caller gave no tag set.
     */
    private static class PendingSetting {
        String alias = null;
        Set<String> tags = null;
    }

    private TagAliasCallback aliasCallback = null;
    private Handler handler = null;
    /**
     * Synchronized because applyTags may add from any thread while the handler removes on the main
     * thread.
     */
    private List<PendingSetting> pendingSettings = Collections.synchronizedList(new ArrayList<PendingSetting>());
    /**
     * Kept so the handler can apply a queued request later; each enqueue overwrites it with the
     * application context.
     */
    private Context appContext = null;

    /**
     * Zero until onWindowChanged runs; only read when the builders are created in isAvailable.
     */
    private int iconResId = 0;
    private int layoutId = 0;

    @Override
    public boolean isAvailable(Context context) {
        boolean result = false;
        try {
            // If calling into the SDK throws anything, Errors included, the channel reports
            // unavailable and no handler is created.
            JPushInterface.setDebugMode(false);
        } catch (Throwable e) {
            return result;
        }
        if (handler == null) {
            // Bound to the main looper, so queued settings are always applied on the main thread,
            // whatever thread called applyTags.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            // Drops any other pending message 0, including a delayed one, so only
                            // one drain step is ever scheduled.
                            removeMessages(0);

                            if (pendingSettings.isEmpty()) {  // 所有设置都已经下发完毕
                                return;
                            }

                            try {
                                // Takes the oldest request first; a failure is swallowed so the
                                // rest of the queue still drains.
                                PendingSetting setting = pendingSettings.remove(0);
                                applyAliasAndTags(appContext, setting.alias, setting.tags);
                            } catch (Throwable e) {
                            }

                            if (!pendingSettings.isEmpty()) {
                                // Example: three requests queued together run at 0 s, 15 s and 30
                                // s, unless a new enqueue sends an immediate message and restarts
                                // the spacing.
                                sendEmptyMessageDelayed(0, 15 * 1000);
                            }
                            break;
                    }
                }
            };
        }

        // Checked after the handler exists; an already active SDK returns true without rebuilding
        // the styles.
        if (isPushActive(context)) {
            return true;
        }
        try {
            //初始化 JPush
            JPushInterface.setDebugMode(false);  // 关闭调试日志
            JPushInterface.init(context);        // 初始化 JPush

            //自定义通知栏样式
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            builder.statusBarDrawable = iconResId;
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;  //设置为铃声、震动
            // Style 1 uses the icon, auto-cancels on tap, and plays the default sound and
            // vibration.
            JPushInterface.setPushNotificationBuilder(1, builder);
            // Style 2 inflates the custom layout; ids set by onWindowChanged after this point
            // apply only at the next initialization.
            CustomPushNotificationBuilder builder1 = new CustomPushNotificationBuilder(context, layoutId, titleViewId, contentViewId,dateViewId);
            builder1.layoutIconDrawable = iconResId;
            builder1.statusBarDrawable = iconResId;
            JPushInterface.setPushNotificationBuilder(2, builder1);

            // Reached only if every call above succeeded; a throw leaves result false and ready
            // unchanged.
            initialized = true;
            result = true;
            this.ready = true;
        } catch (Throwable t) {
        }

        return result;
    }

    @Override
    public String getToken(Context context) {
        String token;
        // While active, the live id is read and cached; otherwise the last cached id is returned,
        // or "" if none was ever stored.
        if (isPushActive(context)) {
            token = JPushInterface.getRegistrationID(context);
            PushConfig.getPrefs().putString("jpush_registration_id", token);
        } else {
            token = PushConfig.getPrefs().getString("jpush_registration_id", "");
        }

        if (this.channelName == null || !this.channelName.equals(token)) {
            this.channelName = token;
        }

        return this.channelName;
    }

    @Override
    public void onWindowChanged(int iconResId, int layoutId, int titleViewId, int contentViewId, int dateViewId) {
        this.iconResId = iconResId;
        this.layoutId = layoutId;
        this.titleViewId = titleViewId;
        this.contentViewId = contentViewId;
        this.dateViewId = dateViewId;
    }

    private boolean isPushActive(Context context) {
        // Both conditions are needed: after the SDK is stopped, isAvailable runs the full
        // initialization again.
        return initialized && !JPushInterface.isPushStopped(context);
    }

    public int getPlatformType() {
        // 1 identifies JPush; JpushReceiver passes the same value to buildTag and PushEvent.
        return 1;
    }

    @Override
    public void onLayoutChanged(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        //设置免打扰时间
        JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
    }

    @Override
    public void onActivityResume(Activity context) {
        // 在 activity 页面 onResume 时
        JPushInterface.onResume(context);
    }

    @Override
    public void onActivityPause(Activity context) {
        // 在 activity 页面 onPause 时
        JPushInterface.onPause(context);
    }

    @Override
    public void applyTags(Context context, String alias, LinkedHashSet<String> tags) {
        // The platform tag always comes first, so this path never queues an empty tag set;
        // LinkedHashSet drops duplicates.
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        set.add(PushUtils.buildTag(getPlatformType()));

        if (tags != null && !tags.isEmpty()) {
            set.addAll(tags);
        }

        enqueueSetting(context, alias, set);
    }

    private void enqueueSetting(Context context, String alias, Set<String> tags) {
        appContext = context.getApplicationContext();

        PendingSetting setting = new PendingSetting();
        setting.alias = alias;
        if (tags != null) {
            // Copied so later changes to the caller's set do not touch the queued request; the
            // HashSet does not keep the order.
            setting.tags = new HashSet<String>();
            setting.tags.addAll(tags);
        }

        pendingSettings.add(setting);
        // An immediate message, so the handler picks up the head of the queue at once.
        handler.sendEmptyMessage(0);
    }

    private void applyAliasAndTags(Context context, String alias, Set<String> tags) {
        // Initializes PushConfig with this context before its preferences are read below.
        PushConfig.init(context);

        if (tags != null) {
            tags = JPushInterface.filterValidTags(tags);
        }

        // "Bad ID" is returned only when nothing is stored, so a first request is not skipped
        // unless it uses that exact text.
        String cachedAlias = PushConfig.getPrefs().getString("jpush_pref_alias", "Bad ID");
        String cachedTag = PushConfig.getPrefs().getString("jpush_pref_tag", "Bad ID");

        // Skips only when alias and tag string both match the cache; a null alias never matches,
        // since equals(null) is false.
        if (cachedAlias.equals(alias)
                && tags != null && cachedTag.equals(tags.toString())) {  // 无需再次设置
            return;
        }

        if (aliasCallback == null) {
            // Created once and shared by setAlias and setTags; the callback tells the two apart by
            // which argument is non-empty.
            aliasCallback = new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    if (!TextUtils.isEmpty(alias)) {
                        Logger.logError("JPush:setAlias[" + alias + "], result:" + code);
                        // Caches only on code 0, so a failed call leaves the old value and the
                        // same request is sent again next time.
                        if (code == 0) {
                            PushConfig.getPrefs().putString("jpush_pref_alias", alias);
                        }
                    }

                    if (tags != null && tags.size() > 0) {
                        Logger.logError("JPush:set tags" + tags + ", result:" + code);
                        if (code == 0) {
                            PushConfig.getPrefs().putString("jpush_pref_tag", tags.toString());
                        }
                    }
                }
            };
        }

        // A null alias clears the cached alias without calling the SDK; a changed alias calls
        // setAlias.
        if (alias == null) {
            PushConfig.getPrefs().putString("jpush_pref_alias", "");
        }	else if (!cachedAlias.equals(alias)) {
            JPushInterface.setAlias(context, alias, aliasCallback);
        }
        // Tags are handled apart from the alias: with a matching alias only setTags runs, and null
        // or empty tags just clear the cache.
        if (tags == null || tags.isEmpty()) {
            PushConfig.getPrefs().putString("jpush_pref_tag", "");
        }	else if (tags != null && !cachedTag.equals(tags.toString())) {
            JPushInterface.setTags(context, tags, aliasCallback);
        }
    }
}
