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

import androidx.core.app.g;

import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.NotifyIdUtils;
import com.dordeno.vivamini.app.R;

import org.json.JSONObject;

public class NotificationHelper {

    private static String getChannelName() {
        return AppContext.INSTANCE.getAppContext().getString(R.string.app_name) + "消息通知";
    }

    public static void showNotification(
            Context context, String title, String message, JSONObject eventInfo) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. The builder below uses the same channel id, so both
            // strings must stay equal.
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
            g.d builder =
                    new g.d(context, "com.dordeno.vivamini.notification.default");
            builder.a(title);
            builder.b(message);
            builder.e(message);
            builder.c(Notification.PRIORITY_MAX);
            // From API 23 the alpha icon and color #5E1327 are passed; older versions get only the
            // launcher mipmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // sdk >= 23
                builder.a(R.drawable.ic_launcher_alpha).d(Color.parseColor("#5E1327"));
            } else {
                // sdk < 23
                builder.a(R.mipmap.ic_launcher);
            }
            builder.a(System.currentTimeMillis());
            builder.a(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            g.b_2 style = new g.b_2();
            style.b(message);
            style.a(title);
            builder.a(style);
            builder.e(true);

            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. optString
            // gives "" when "event" is missing.
            Intent endIntent = new Intent(context, RouterHandleActivity.class)
                    .putExtra("todoCode", eventInfo.optString("event"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent endPending =
                    PendingIntent.getActivity(context, NotifyIdUtils.getRequestCode(), endIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.a(endPending);

            builder.b(-1);
            Notification notification = builder.b();
            // Keyed by tag plus id 1, so a repeated tag replaces the earlier notification.
            notificationManager.notify(NotifyIdUtils.getNotifyTag(), 1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
