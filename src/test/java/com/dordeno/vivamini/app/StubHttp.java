package com.dordeno.vivamini.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * Test-only calls to the stand-in server (the /stub/... endpoints), over plain HTTP.
 */
public final class StubHttp {

    private StubHttp() {
    }

    public static String get(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + pathAndQuery).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Asks again, idling the main looper in between, until the answer passes or 20 s are over;
     * returns the last answer.
     */
    public static String waitFor(String pathAndQuery, Predicate<String> ready) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        String body = get(pathAndQuery);
        while (!ready.test(body) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            body = get(pathAndQuery);
        }
        return body;
    }

    /** Idles the main looper until the condition holds or 20 s are over; asks the condition once per round. */
    public static boolean until(java.util.function.BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        boolean held = condition.getAsBoolean();
        while (!held && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            held = condition.getAsBoolean();
        }
        return held;
    }
}
