/*
 * Builds and posts one notification for a custom push message. On Android 8 and later it first
 * creates a single high-importance channel, then builds a big-text notification whose tap opens
 * RouterHandleActivity with the push's event code and ids as extras. Every exception inside is
 * caught and printed, so callers never see one and simply get no notification.
 */
package com.dordeno.vivamini.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.NotifyIdUtils;
import com.dordeno.vivamini.app.R;

import org.json.JSONObject;

public class NotificationHelper {

    /**
     * The channel label is the localized app name followed by a fixed suffix, and it doubles as
     * the channel description.
     */
    private static String getChannelName() {
        return AppContext.INSTANCE.getAppContext().getString(R.string.app_name) + "消息通知";
    }

    public static void showNotification(
            Context context, String title, String message, JSONObject eventInfo) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists adds no second channel; Android keeps the
            // existing one and only updates its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // sdk >= 26
                NotificationChannel notificationChannel =
                        new NotificationChannel(
                                "com.dordeno.vivamini.notification.default",
                                getChannelName(),
                                NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(getChannelName());
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setLockscreenVisibility(0);
                notificationChannel.setBypassDnd(true);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // This id must match the channel created above, or the notification is not shown on
            // Android 8 and later.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "com.dordeno.vivamini.notification.default");
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setTicker(message);
            // Priority only matters below Android 8; from 8 on, the channel's importance decides.
            builder.setPriority(Notification.PRIORITY_MAX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // sdk >= 23
                builder.setSmallIcon(R.drawable.ic_launcher_alpha).setColor(Color.parseColor("#5E1327"));
            } else {
                // sdk < 23
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            builder.setWhen(System.currentTimeMillis());
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            style.setBigContentTitle(title);
            builder.setStyle(style);
            builder.setAutoCancel(true);

            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. optString
            // gives "" when "event" is missing. The push's type (only custom messages, type 0, get
            // here), its group flag and its message id go along for the open report.
            Intent endIntent = new Intent(context, RouterHandleActivity.class)
                    .putExtra("todoCode", eventInfo.optString("event"))
                    .putExtra("pushType", 0)
                    .putExtra("messageType", eventInfo.optString("PUSH_TYPE"))
                    .putExtra("messageId", eventInfo.optString("unique_messageid", eventInfo.optString("messageId")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code from NotifyIdUtils decides which PendingIntent is matched: with
            // FLAG_UPDATE_CURRENT, a matching code and intent overwrite the extras of an earlier
            // notification's PendingIntent.
            PendingIntent endPending =
                    PendingIntent.getActivity(context, NotifyIdUtils.getRequestCode(), endIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(endPending);

            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            // Notifications are keyed by tag plus id; with the id fixed at 1, only the tag from
            // NotifyIdUtils decides whether this replaces an earlier one.
            notificationManager.notify(NotifyIdUtils.getNotifyTag(), 1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
