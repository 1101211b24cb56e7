/*
 * Robolectric test that drives the help screen's two switches with real clicks, then talks over
 * real HTTP to the local event server on 9988. Two polling loops bridge the test thread and the
 * server's own threads. The first waits until anything listens on the port. The second idles the
 * main looper and retries until the events endpoint returns 200 with a JSON array.
 */
package com.dordeno.vivamini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.dordeno.jallarix.common.UserBehaviorLog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /** The QA switch flips and is kept; the logger switch serves the app's events over HTTP on 9988. */
    @Test
    public void qaSwitchAndEventLoggerServeTheQueuedEvents() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Button qa = activity.findViewById(R.id.btnQa);
        assertEquals("QA OFF", qa.getText().toString());
        qa.performClick();
        assertEquals("QA ON", qa.getText().toString());
        assertTrue(HelpActivity.QaSettings.isQaEnabled());
        // The second click turns QA back off, leaving the switch as the test found it.
        qa.performClick();

        Button logger = activity.findViewById(R.id.tvLogToWebHint);
        logger.performClick();
        assertTrue(logger.getText().toString().startsWith("ON "));

        // The server answers (500 while nothing is queued) once it and its event listener run.
        long started = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < started) {
            try {
                ((HttpURLConnection) new URL("http://127.0.0.1:9988/events").openConnection()).getResponseCode();
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "help");
        UserBehaviorLog.onKVEvent(RuntimeEnvironment.getApplication(), "help_test_event", params);

        JSONArray events = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (events == null && System.currentTimeMillis() < deadline) {
            // Idled on each pass so main-thread work posted for the logged event can run before
            // the next poll.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9988/events").openConnection();
            try {
                // A 500 answer falls through without reading, so events stays null and the loop
                // retries.
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        events = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            } catch (java.io.IOException e) {
                // the server is still starting
            }
            if (events == null) {
                Thread.sleep(100);
            }
        }
        assertTrue(events != null && events.length() > 0);
        boolean found = false;
        // The queue may hold other events too, so the loop scans for this test's id and checks
        // that event's page param.
        for (int i = 0; i < events.length(); i++) {
            if ("help_test_event".equals(events.getJSONObject(i).getString("eventId"))) {
                assertEquals("help", events.getJSONObject(i).getJSONObject("params").getString("page"));
                found = true;
            }
        }
        assertTrue(found);
        logger.performClick();
    }
}
