/*
 * Stand-in for the JPush 3.x SDK (cn.jpush.android), which is not served: a notification style
 * with the app's own layout: the icon, title and content go into the views with the given ids.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    private final int layoutId;
    private final int layoutIconId;
    private final int layoutTitleId;
    private final int layoutContentId;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId,
                                        int layoutTitleId, int layoutContentId) {
        super(context);
        this.layoutId = layoutId;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }

    @Override
    void customize(Context context, Notification.Builder builder, String title, String alert) {
        if (layoutId == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if (layoutIconId != 0 && layoutIconDrawable != 0) {
            views.setImageViewResource(layoutIconId, layoutIconDrawable);
        }
        if (layoutTitleId != 0) {
            views.setTextViewText(layoutTitleId, title);
        }
        if (layoutContentId != 0) {
            views.setTextViewText(layoutContentId, alert);
        }
        builder.setContent(views);
    }
}
