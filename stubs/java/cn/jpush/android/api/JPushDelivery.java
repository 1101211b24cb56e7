/*
 * Stand-in for the JPush 3.x SDK (cn.jpush.android), which is not served: the push server's side.
 * A test sends a custom message or a notification through it to this install; it reaches the app
 * as the JPush broadcasts do (a notification is posted with the builder the sender names and
 * opening it broadcasts NOTIFICATION_OPENED). It also shows what the install set: alias, tags and
 * the message ids reported opened.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class JPushDelivery {
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    private JPushDelivery() {
    }

    /**
     * Delivers a custom message (MESSAGE_RECEIVED). Returns false when push is not started.
     */
    public static boolean sendMessage(String msgId, String title, String message, String extras) {
        if (!JPushInterface.isStarted()) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        bundle.putString(JPushInterface.EXTRA_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_MESSAGE, message);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        JPushInterface.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, bundle);
        return true;
    }

    /**
     * Posts a notification styled by the builder registered under builderId (the default style
     * when there is none) and broadcasts NOTIFICATION_RECEIVED. Its content intent broadcasts
     * NOTIFICATION_OPENED. Returns the notification id, or -1 when push is not started.
     */
    public static int sendNotification(int builderId, String msgId, String title, String alert, String extras) {
        if (!JPushInterface.isStarted()) {
            return -1;
        }
        Context context = JPushInterface.getAppContext();
        int notificationId = nextNotificationId.getAndIncrement();
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MSG_ID, msgId);
        bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_ALERT, alert);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        bundle.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(context.getPackageName());
        opened.setPackage(context.getPackageName());
        opened.putExtras(bundle);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        BasicPushNotificationBuilder builder = JPushInterface.getBuilder(builderId);
        if (builder == null) {
            builder = new BasicPushNotificationBuilder(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(BasicPushNotificationBuilder.CHANNEL_ID,
                    "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = builder.buildNotification(context, title, alert, JPushInterface.isSilentNow(), contentIntent);
        manager.notify(notificationId, notification);

        JPushInterface.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, bundle);
        return notificationId;
    }

    public static String getAlias() {
        return JPushInterface.getAlias();
    }

    public static Set<String> getTags() {
        return JPushInterface.getTags();
    }

    public static List<String> getOpenedMessageIds() {
        return JPushInterface.getOpenedMessageIds();
    }
}
