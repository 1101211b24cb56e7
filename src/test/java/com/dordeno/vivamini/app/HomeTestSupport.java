package com.dordeno.vivamini.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velnonex.highprivacy.PrivacySettings;

import stubserver.StubServer;

/**
 * For the home area's tests: the stand-in server and its test switches, waiting while the app's
 * own threads (network, timers) work, and reading what is on screen.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Starts the server if needed and drops what earlier tests asked of it. */
    public static void server() {
        StubServer.ensureStarted();
        // On a machine shared with other checkouts the port may be held by another checkout's
        // server, which lacks these endpoints: wait for it to end, then start this one.
        long deadline = System.currentTimeMillis() + 600_000;
        while (!answersReset()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("Another stand-in server holds the port");
            }
            try {
                Thread.sleep(2000);
                java.lang.reflect.Field started = StubServer.class.getDeclaredField("started");
                started.setAccessible(true);
                started.set(null, false);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            try {
                StubServer.ensureStarted();
            } catch (IllegalStateException e) {
                // It lost the race for the port; try again.
            }
        }
        // The config is fetched once per process; each test fetches its own.
        VersionUpdateManager.INSTANCE.setUpdateData(null);
    }

    private static boolean answersReset() {
        try {
            stub("reset", "", "");
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * The user agreed to the privacy terms at the first start (what the privacy screen's agree
     * button does), which runs the Application's held-back onCreate. Each test that is not about
     * the privacy gate calls this first.
     */
    public static void agreePrivacy() {
        PrivacySettings.getInstance().agree();
    }

    /** Calls a test switch of the home endpoints, e.g. stub("fail", "path=/api/...", ""). */
    public static void stub(String name, String query, String body) {
        call("/stub/home/" + name + "?" + query, body);
    }

    /** Posts to the server as another client would (e.g. a use of a template). */
    public static void call(String pathAndQuery, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://api.service.example" + pathAndQuery).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(pathAndQuery + " answered " + connection.getResponseCode());
            }
            connection.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run until the condition holds: the main looper is idled (its clock moves on)
     * while real time passes for the app's other threads.
     */
    public static void waitUntil(String what, BooleanSupplier condition, long seconds) {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for a while. */
    public static void run(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts an activity the way the system would for an intent the app sent. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
