/*
 * Stand-in for the JPush 3.x SDK (cn.jpush.android), which is not served: the style of the
 * notifications it posts for a builder id.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class BasicPushNotificationBuilder {
    static final String CHANNEL_ID = "jpush_default";

    public int statusBarDrawable;
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }

    Notification buildNotification(Context context, String title, String alert, boolean silent, PendingIntent contentIntent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        int icon = statusBarDrawable != 0 ? statusBarDrawable : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(silent ? 0 : notificationDefaults);
        customize(context, builder, title, alert);
        Notification notification = builder.build();
        notification.flags |= notificationFlags;
        return notification;
    }

    void customize(Context context, Notification.Builder builder, String title, String alert) {
    }
}
