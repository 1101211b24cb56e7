package com.dordeno.vivamini.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.ServerEnvironment;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;
import com.dordeno.mobile.platform.ucenter.SignedInUser;
import com.dordeno.vivamini.app.api.ApiService;
import com.dordeno.vivamini.device.AppKeyUtils;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltebex.plugin.retrofit.AppRetrofit;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the editor tests share: the server's templates, pictures and videos on the device, a
 * signed-in user, the stand-in server's test-only calls and a bounded wait.
 */
final class EditorTestSupport {

    private EditorTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A template as the server lists it, with extend replaced when given. */
    static TemplateInfo template(String templateId, String extend) throws IOException {
        File data = new File(System.getProperty("stub.data", "stubs/server/data"), "templates.json");
        for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(data.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            if (templateId.equals(template.get("templateId").getAsString())) {
                if (extend != null) {
                    template.addProperty("extend", extend);
                }
                return new Gson().fromJson(template, TemplateInfo.class);
            }
        }
        throw new IllegalArgumentException(templateId);
    }

    /** A photo the user took, a JPEG of the given size and colour in the device's camera folder. */
    static String photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static String photo(String name) throws IOException {
        return photo(name, 720, 1280, Color.rgb(200, 120, 40));
    }

    /** A video the user recorded: the server's sample clip, copied into the camera folder. */
    static String video(String name) throws IOException {
        File source = new File(System.getProperty("stub.data", "stubs/server/data"), "media/preview.mp4");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name + ".mp4");
        file.getParentFile().mkdirs();
        Files.copy(source.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** A user who signed in before. */
    static void signIn() throws Exception {
        startNetwork();
        SignedInUser.signIn();
    }

    /**
     * HttpCore and the user center as the app's start sets them up (NetworkInitializer, another
     * area's start hook, not in this build).
     */
    static void startNetwork() {
        InitConfig config = new InitConfig();
        config.zone = 0;
        config.appKey = AppKeyUtils.getFullAppKey();
        HttpCore.init(app(), config);
        HttpCore.setInterceptor(functionId -> {
            RequestHeaders headers = new RequestHeaders();
            headers.setDeviceId(DeviceUserRouter.getDeviceId());
            headers.setServerEnvironment(new ServerEnvironment(4));
            return headers;
        });
        UserRouter.initUserCenter();
    }

    /** The user allowed the storage permissions the downloads ask for. */
    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** GET one of the stand-in server's test-only calls; returns its data. */
    static JsonObject stub(String pathAndQuery) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder()
                .url("https://media.example" + pathAndQuery).build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        }
    }

    /** The id and title of the first video the mine tab's query lists for the signed-in user. */
    static String mineListHead() {
        ProjectMine head = AppRetrofit.Companion.createService(ApiService.class).getVideoPage(2, 1, 10)
                .blockingGet().getData().getRecords().get(0);
        return head.getId() + " " + head.getTitle();
    }

    /** The next activity the given one started, waiting for it. */
    static Intent nextStarted(android.app.Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs main-thread work, the main clock keeping pace with real time (for animations), until
     * the condition holds, for at most 30 seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
