package com.dordeno.vivamini.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.vivamini.app.StubHttp;

import org.json.JSONObject;
import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushDelivery;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A custom message (type 0) with todo 2001: its notification opens the VIP page, and the open is reported. */
    @Test
    public void customMessageNotificationOpensTheScreenOfItsTodoCode() throws Exception {
        // The event is a JSON string nested inside the extras JSON; messageId is what the open
        // report is matched on later.
        JSONObject extras = new JSONObject().put("event", "{\"todocode\":2001,\"todocontent\":{}}")
                .put("messageId", "push-2001");
        assertTrue(JPushDelivery.sendMessage("jp-2001", "会员限时优惠", "点击查看", extras.toString()));
        // Idling runs the main-looper work that posts the notification, so the count below sees
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals("会员限时优惠", notification.extras.getString(Notification.EXTRA_TITLE));

        // The content intent is a PendingIntent; its shadow exposes the intent saved in it, so the
        // tap is replayed by building the activity with that intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RouterHandleActivity.class.getName(), tap.getComponent().getClassName());
        RouterHandleActivity activity = Robolectric.buildActivity(RouterHandleActivity.class, tap).setup().get();
        // RouterHandleActivity forwards to another screen; for code 2001 the next started intent
        // must name IapFullActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dordeno.vivamini.iap.biz.home.IapFullActivity", next.getComponent().getClassName());

        // Polls the reports endpoint until its body mentions this messageId, then requires event 2
        // in it; the body is also the failure message.
        String reports = StubHttp.waitFor("/stub/push/reports", body -> body.contains("push-2001"));
        assertTrue(reports, reports.contains("\"event\":2"));
    }

    /** Only custom messages (type 0) make the app post its own notification. */
    @Test
    public void notificationPushIsLeftToTheChannel() throws Exception {
        JPushDelivery.sendNotification(0, "jp-n1", "通知标题", "通知内容",
                new JSONObject().put("event", "{\"todocode\":2001}").toString());
        // Idling first means any notification the app would post is already counted when only one
        // is expected.
        shadowOf(Looper.getMainLooper()).idle();
        // The one notification is the channel's own; the app added none.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }
}
