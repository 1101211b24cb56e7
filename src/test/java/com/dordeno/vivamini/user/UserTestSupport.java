package com.dordeno.vivamini.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.ServerEnvironment;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;
import com.dordeno.vivamini.app.wxapi.WXEntryActivity;
import com.dordeno.vivamini.device.AppKeyUtils;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.dordeno.vivamini.router.user.UserRouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the user and share tests share: HttpCore set up as NetworkInitializer does at start (that
 * start hook is another area's and not in this build), calls to the stand-in server's test-only
 * endpoints, a bounded wait, and the WeChat app's side (installed with its certificate, answering
 * the entry activity the way WeChat does).
 */
public final class UserTestSupport {

    private UserTestSupport() {
    }

    /** HttpCore and the user center, as NetworkInitializer.init sets them up. */
    public static void networkInit() {
        Application app = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.zone = 0;
        config.appKey = AppKeyUtils.getFullAppKey();
        HttpCore.init(app, config);
        HttpCore.setInterceptor(functionId -> {
            RequestHeaders headers = new RequestHeaders();
            if (UserRouter.hasLogin() && UserRouter.getUserInfo() != null) {
                headers.setUserId(UserRouter.getUserInfo().uid);
            }
            headers.setDeviceId(DeviceUserRouter.getDeviceId());
            headers.setServerEnvironment(new ServerEnvironment(4));
            return headers;
        });
        UserRouter.initUserCenter();
    }

    /** GET one of the stand-in server's test-only endpoints; returns its data. */
    public static JsonObject stub(String pathAndQuery) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder()
                .url("https://prod.host-two.example" + pathAndQuery).build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        }
    }

    /** Runs posted main-thread work until the condition holds, for at most 15 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat app, installed with the certificate the WeChat SDK checks for. */
    public static void installWeChat() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat starts the app's WXEntryActivity with to deliver a response. */
    public static Intent weChatAnswer(BaseResp response) throws Exception {
        Bundle extras = new Bundle();
        response.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 638058496;
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class)
                .invoke(null, content, sdkVersion, "com.tencent.mm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", checksum);
        return intent;
    }

    /** The next activity the app started, waiting for it when it is started off the main thread. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
