/*
 * Drives FlutterSettingActivity's Dart channel calls inside Robolectric and checks what comes
 * back. Each test starts the activity with privacy agreed and no user signed in, then makes a
 * fresh Dart helper whose call method sends one channel call and returns its answer. Calls reach
 * app strings, login state, shared preferences, started activities and the stub server.
 * everyCallIsAnswered uses the server's hold and release endpoints to keep one request open, so it
 * can test a TAG clash and a cancel.
 */
package com.dordeno.vivamini.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.base.tools.WebTool;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MethodChannel;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterSettingActivityTest {
    private Application app;
    private Dart dart;

    @BeforeClass
    public static void server() {
        // The server is started once for the class, before any test sends get or post calls to it.
        StubServer.ensureStarted();
    }

    @Before
    public void startSettings() {
        // The agreement and the sign-out come before the activity is built, so its create and
        // resume already see them.
        HomeTestSupport.agreePrivacy();
        // A user who is not signed in (an earlier test in this JVM may have signed one in).
        UserCenter.logout();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(FlutterSettingActivity.class, new Intent(app, FlutterSettingActivity.class)).setup();
        // Runs the work the activity posted to the main looper while it started, so that work is
        // done before the first channel call.
        shadowOf(Looper.getMainLooper()).idle();
        dart = new Dart();
    }

    /**
     * Builds the map that the get and post calls take: the request url, the TAG that names the
     * request, and a key. The key has the same value that the release call sends to the server.
     */
    private static Map<String, Object> request(String tag, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("TAG", tag);
        args.put("key", "quyingapp_config");
        return args;
    }

    @Test
    public void settingsPageCallsReachTheAppAndTheServer() throws Exception {
        // getString takes one key, while getStrings takes a list and answers a map from each key
        // to its text.
        assertEquals("1.0", dart.call("getString", "app_version"));
        assertEquals("退出", ((Map<?, ?>) dart.call("getStrings", Arrays.asList("logout", "hd_720"))).get("logout"));
        // execute answers a String here ("false" as text), while the setHDStatus and statusColor
        // commands answer Booleans.
        assertEquals("false", dart.call("execute", "isLogin"));

        // get sends the fields as query, post as a form: both reach the server's settings.
        String url = "https://api.example/api/setting/get";
        // get and post both return the server's body as a String, and the checks only look for a
        // page name in it.
        assertTrue(((String) dart.call("get", request("g", url))).contains("prenote.html"));
        assertTrue(((String) dart.call("post", request("p", url))).contains("prenote.html"));

        // goPage answers true and starts the web activity with the agreement address in its "url"
        // extra; the shadow application records that intent for getNextStartedActivity.
        assertEquals(true, dart.call("goPage", "userAgreement"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebTool.WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://hybrid-hz.web-host.example/argeement/user-agreement-Android.html",
                page.getStringExtra("url"));
    }

    @Test
    public void hdIsForProUsersOnly() throws Exception {
        // setHDStatus stores IS1080 in the SettingPreference file even for a user who is not pro,
        // and the next check shows the stored value alone is not enough.
        assertEquals(true, dart.call("execute", "setHDStatus?resolution=1080"));
        assertTrue(SharedPrefFactory.create(app, "SettingPreference").getBoolean("IS1080", false));
        // Not a pro user: the stored choice does not make exports 1080p.
        assertEquals(false, dart.call("execute", "isDH1080"));
    }

    @Test
    public void everyCallIsAnswered() throws Exception {
        // assertSame checks for the very NOT_IMPLEMENTED object, so an equal value or a null would
        // fail.
        assertSame(Dart.NOT_IMPLEMENTED, dart.call("unknownMethod", null));
        assertEquals(true, dart.call("execute", "statusColor?color=FF0000"));
        // An empty TAG comes back as an error text in the answer; it is not a thrown exception.
        assertEquals("error: arguments must include TAG", dart.call("get", request("", "https://api.example/x")));

        // A request held by the server: a second one with its TAG, and its cancel, are answered.
        AtomicReference<Object> held = new AtomicReference<>();
        // This call goes through a MethodChannel directly so that it does not block. Its success
        // or its error lands in held, and notImplemented leaves held null.
        new MethodChannel(dart.messenger, "flutter_commtool").invokeMethod("get",
                request("held", "https://api.example/stub/hold"), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        held.set(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        held.set("error: " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        // While the first request is held, a second get with the same TAG is refused.
        assertEquals("error: a request with TAG held is running",
                dart.call("get", request("held", "https://api.example/stub/hold")));
        // cancel takes the TAG itself as its argument.
        assertEquals(true, dart.call("cancel", "held"));
        // Polls at most 100 times with 50 ms sleeps, about 5 s, and idles the main looper each
        // time so the Result callback posted there can run.
        for (int i = 0; i < 100 && held.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releases the held request on the server with the same key, so the server does not keep
        // waiting after the test.
        try (InputStream in = new URL("https://api.example/stub/release?key=quyingapp_config").openStream()) {
            in.readAllBytes();
        }
        // The cancelled call ended through error(), which the callback turned into text that
        // starts with "error: ".
        assertTrue(String.valueOf(held.get()).startsWith("error: "));
    }
}
