/*
 * Loads a page in H5TransActivity and calls its JavaScript bridge the way a page would, checking
 * each answer evaluated back into the WebView. The bridge is found by name, and its call method is
 * invoked by reflection with an action, JSON params and a callback id. Answers come back as
 * window.h5BridgeCallback calls carrying that id. A useTodoCode event of 2001 holds its answer
 * until the activity receives request code 1324.
 */
package com.elnerex.mobile.h5core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elnerex.mobile.h5core.R;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class H5TransActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void pageLoadsAndItsTodoCodeCallsAreAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5TransActivity.class)
                .putExtra("url", "https://hybrid.example/coin.html");
        H5TransActivity activity = Robolectric.buildActivity(H5TransActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.wvWeb);
        // Shows the url extra is loaded unchanged.
        assertEquals("https://hybrid.example/coin.html", shadowOf(web).getLastLoadedUrl());

        // The page calls through the bridge, on a WebView thread.
        Object bridge = shadowOf(web).getJavascriptInterface(H5Activity.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        // Lets the reflective call go through even if the bridge's class is not public.
        call.setAccessible(true);

        call.invoke(bridge, "useTodoCode", "{\"todocode\":{\"eventtype\":9999}}", "1");
        // Answers are posted to the main thread, so the looper is idled before the evaluated
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An event type with no handler, 9999 here, is answered with result false.
        assertEquals(answer("1", "{\"result\":false}"), shadowOf(web).getLastEvaluatedJavascript());

        // 2001 opens the VIP page; the page hears back when that page returns.
        call.invoke(bridge, "useTodoCode", "{\"todocode\":{\"eventtype\":2001}}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // Still the answer to call 1, so call 2 has not been answered yet.
        assertEquals(answer("1", "{\"result\":false}"), shadowOf(web).getLastEvaluatedJavascript());
        activity.onActivityResult(1324, Activity.RESULT_OK, null);
        // Request code 1324 with RESULT_OK releases the held answer for callback id 2 as true.
        assertEquals(answer("2", "{\"result\":true}"), shadowOf(web).getLastEvaluatedJavascript());

        call.invoke(bridge, "scan", "{}", "3");
        shadowOf(Looper.getMainLooper()).idle();
        // An action with no plugin gets an error answer naming the action.
        assertEquals(answer("3", "{\"error\":\"no plugin for scan\"}"), shadowOf(web).getLastEvaluatedJavascript());
    }

    private static String answer(String callbackId, String json) {
        // Builds the exact script the activity evaluates, so the assertions compare strings
        // character for character.
        return "window.h5BridgeCallback && window.h5BridgeCallback(\"" + callbackId + "\"," + json + ")";
    }
}
