/*
 * Stores JPush registration ids in the preference that JpushPlatform.getToken falls back on, and
 * forwards custom messages, received notifications and opened notifications to the PushDeviceInfo
 * held by PushManager. Each message handler reads the extras JSON, adds the JPush message id under
 * pushMsgID when one is present, and delivers the result. Extras that do not parse as JSON are
 * forwarded unchanged. Nothing is delivered while PushManager has no device info.
 */
package com.dordeno.mobile.platform.push.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dordeno.mobile.component.push.PushDeviceInfo;
import com.dordeno.mobile.component.push.PushEvent;
import com.dordeno.mobile.component.push.PushManager;
import com.dordeno.mobile.component.push.PushUtils;
import com.dordeno.mobile.component.push.base.PushConfig;
import com.dordeno.mobile.component.push.log.Logger;

import org.json.JSONObject;

/**
 * Turns JPush broadcasts into PushEvent deliveries. The first PushEvent argument tells the
 * paths apart: 0 is a custom message, 1 is a received notification and 2 is an opened
 * notification. The second argument is always 1, the same value JpushPlatform.getPlatformType
 * returns.
 */
public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.logVerbose("JPush:onReceive - " + intent.getAction());

        // This branch and the REGISTRATION_ID branch below store the id the same way.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Logger.logVerbose("JPush:JPush用户注册成功");
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // A null or empty id is not stored, so the last good id stays cached.
            if (!TextUtils.isEmpty(regId)) {
                PushConfig.getPrefs().putString("jpush_registration_id", regId);
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.logVerbose("JPush:接受到推送下来的自定义消息");
            handleCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Logger.logVerbose("JPush:接受到推送下来的通知");
            handleNotificationReceived(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.logVerbose("JPush:用户点击打开了通知");
            handleNotificationOpened(context, bundle);
        } else if ("cn.jpush.android.REGISTRATION_ID".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.logVerbose("JPush:[MyReceiver] 接收Registration Id : " + regId);

            if (!TextUtils.isEmpty(regId)) {
                PushConfig.getPrefs().putString("jpush_registration_id", regId);
            }
        } else {
            Logger.logVerbose("JPush:Unhandled intent - " + intent.getAction());
        }
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }

        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // A custom message without extras is dropped entirely, before any logging or delivery.
        if (TextUtils.isEmpty(extras)) {
            return;
        }

        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String pushMsgId = bundle.getString("cn.jpush.android.MSG_ID");
        // Written back into the bundle under the notification title and alert keys; nothing later
        // in this method reads them.
        if (title != null) {
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        }
        if (message != null) {
            bundle.putString("cn.jpush.android.ALERT", message);
        }
        try {
            Logger.logVerbose("JPush:receivingMessage, extras:" + extras);
            JSONObject json = new JSONObject(extras);
            // Arrival id: unique_messageid if present, else messageId, else "unknow_" plus the
            // message. Example: {} with message "hi" gives "unknow_hi".
            String umengId = json.optString("unique_messageid", "");
            if (TextUtils.isEmpty(umengId)) {
                umengId = json.optString("messageId", "unknow_" + message);
            }
            String pushType = json.optString("PUSH_TYPE", "");
            // Only group pushes report an arrival, tagged with platform 1.
            if (pushType.equals("GROUP")) {
                PushManager.getInstance().reportRemotePushArrive(umengId, PushUtils.buildTag(1));
            }

            // extras is rewritten only when a message id is added, so otherwise the original text
            // is kept.
            if (!TextUtils.isEmpty(pushMsgId)) {
                json.putOpt("pushMsgID", pushMsgId);
                extras = json.toString();
            }
        } catch (Exception ex) {
            // A parse failure skips the arrival report and the id, but the raw extras still go on
            // to the duplicate check and delivery.
            Logger.logVerbose("JPush:Unexpected: extras is not a valid json");
        }
        // The duplicate check sees the final extras string, including pushMsgID when it was added.
        if (!PushManager.getInstance().isDuplicateMessage(extras)) {
            PushDeviceInfo deviceInfo = PushManager.getInstance().getDeviceInfo();
            if (null != deviceInfo) {
                PushEvent pm = new PushEvent(0, 1, title, message, extras);
                deviceInfo.deliver(context.getApplicationContext(), pm);
            }
        }
    }

    private void handleNotificationReceived(Context context, Bundle bundle) {
        // Unlike custom messages, notifications need no extras and get no duplicate check; null or
        // non-JSON extras fail parsing and are delivered as they are.
        if (bundle == null || context == null) {
            return;
        }

        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.logVerbose("JPush:title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Logger.logVerbose("JPush:message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.logVerbose("JPush:extras : " + extras);
        try {
            String pushMsgId = bundle.getString("cn.jpush.android.MSG_ID");
            JSONObject json = new JSONObject(extras);

            if(!TextUtils.isEmpty(pushMsgId)) {
                json.putOpt("pushMsgID", pushMsgId);
                extras = json.toString();
                Logger.logVerbose("JPush:receivingNotification, extras:" + extras);
            }
        } catch (Exception e) {
        }

        PushDeviceInfo deviceInfo = PushManager.getInstance().getDeviceInfo();
        if (null != deviceInfo) {
            PushEvent pm = new PushEvent(1, 1, title, message, extras);
            deviceInfo.deliver(context.getApplicationContext(), pm);
        }
    }

    private void handleNotificationOpened(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String pushMsgId = bundle.getString("cn.jpush.android.MSG_ID");
        if (!TextUtils.isEmpty(pushMsgId)) {
            // The open is reported to JPush before the extras are parsed, and only when a message
            // id is present.
            JPushInterface.reportNotificationOpened(context,pushMsgId);
        }
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.logVerbose("JPush:openNotification, extras:" + extras);
        try {
            JSONObject json = new JSONObject(extras);

            if (!TextUtils.isEmpty(pushMsgId)) {
                json.putOpt("pushMsgID", pushMsgId);
                extras = json.toString();
                Logger.logVerbose("JPush:openNotification, extras add pushMsgId:" + extras);
            }
        } catch (Exception e) {
        }

        PushDeviceInfo deviceInfo = PushManager.getInstance().getDeviceInfo();
        if (null != deviceInfo) {
            // Opened events carry only extras; title and message are always empty strings.
            PushEvent pm = new PushEvent(2, 1, "", "", extras);
            deviceInfo.deliver(context.getApplicationContext(), pm);
        }

    }

}
