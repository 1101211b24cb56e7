/*
 * Connects the app to the push client and registers the device with it. init runs first, once,
 * with the shared receiver and a logger that sends push events to behaviour logging.
 * registerDevice can then be called again whenever user state changes, each time building a fresh
 * registration that carries product id, app key, device id, country code, locale-based tags and,
 * when a user is present, the user's uid.
 */
package com.dordeno.vivamini.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.push.PushClient;
import com.dordeno.mobile.component.push.PushConfig;
import com.dordeno.mobile.component.push.PushLogger;
import com.dordeno.mobile.component.push.PushMessage;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

public class PushManager {

    private static PushEventReceiver receiver = new PushEventReceiver();
    public static volatile boolean initialized = false;

    public static void init(final Context context) {
        if (initialized) {
            return;
        }
        // The logger keeps this context, so the application context is taken instead of the
        // caller's.
        final Context appContext = context.getApplicationContext();
        PushClient.init(
                appContext,
                new PushConfig.Builder()
                        .setPushEventListener(receiver)
                        .setLogger(
                                new PushLogger() {
                                    @Override
                                    public void onEvent(String eventId, HashMap map) {
                                        UserBehaviorLog.onKVEvent(appContext, eventId, map);
                                    }
                                }).build());
        // Set only after PushClient.init returns, so an init that throws leaves it false and a
        // later call tries again.
        initialized = true;
    }

    public static void registerDevice(Context context) {
        try {
            String mDeviceId = DeviceUserRouter.getDeviceId();
            // With no device id yet, registration is skipped; a later call made once the id exists
            // does register.
            if (TextUtils.isEmpty(mDeviceId)) {
                return;
            }
            PushClient.register(context, buildRegisterParams(DeviceUserRouter.getFullAppkeyStr(), mDeviceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PushMessage buildRegisterParams(String fullAppKey, String deviceId) {
        LinkedHashSet<String> tags = buildTags(fullAppKey);
        PushMessage.Builder builder =
                new PushMessage.Builder(
                        DeviceUserRouter.getAppProductId(),
                        fullAppKey,
                        deviceId,
                        DeviceUserRouter.getCountryCode(),
                        tags);
        String messageId = null;
        UserInfo2 userInfo = UserRouter.getUserInfo();
        if (userInfo != null) {
            // The uid is turned into a string and sent as the registration's message id; without
            // user info none is set.
            messageId = "" + userInfo.uid;
        }
        if (!TextUtils.isEmpty(messageId)) {
            builder.setMessageId(messageId);
        }
        return builder.build();
    }

    private static LinkedHashSet<String> buildTags(String fullAppKey) {
        // LinkedHashSet keeps insertion order and drops repeats, as when the locale tag already
        // equals lang_country.
        LinkedHashSet<String> tags = new LinkedHashSet<>();
        // tag locale
        tags.add(buildLocaleTag(Locale.getDefault()));

        String countryCode = DeviceUserRouter.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            String lang = Locale.getDefault().getLanguage();
            tags.add(countryCode);
            tags.add(lang + "_" + countryCode);
        }
        // A null key is added as a null element, since LinkedHashSet allows one.
        tags.add(fullAppKey);

        // For an 8-character key such as ABCDEFGH this adds CHANNEL_GH and ABCDEF.
        if (!TextUtils.isEmpty(fullAppKey) && fullAppKey.length() == 8) {
            tags.add("CHANNEL_" + fullAppKey.substring(6));
            tags.add(fullAppKey.substring(0, 6));
        }
        return tags;
    }

    private static String buildLocaleTag(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String result = locale.toString();
        // Keeps only language and country: en_US_POSIX becomes en_US, while en_US or en stays as
        // is.
        String[] split = result.split("_");
        if (split.length > 2) {
            return split[0] + "_" + split[1];
        }
        return result;
    }
}
