/*
 * Robolectric test of the debug screens. The main screen forwards at once to the Flutter preview,
 * whose engine answers a sample channel message. The settings screen adds its fragment, and the v1
 * page has the app's plugins on its engine. Idling the main looper after each Flutter setup lets
 * posted engine work finish before messages are sent.
 */
package com.dordeno.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void debugScreensShowTheirFlutterPages() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TestMainActivity.class).setup();
        // Building TestMainActivity is enough: its setup records the forward, and this reads that
        // started intent.
        assertEquals(TestFlutterPreviewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The preview test page answers its fixed sample values.
        Robolectric.buildActivity(TestFlutterPreviewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<Object> reply = new AtomicReference<>();
        // The message goes over the FlutterBoost engine's DartExecutor with the standard codec.
        // The assertion right after it expects the reply to be set before send returns.
        new BasicMessageChannel<>(FlutterBoost.instance().engineProvider().getDartExecutor(), "template_channel",
                StandardMessageCodec.INSTANCE).send("templateProductId", reply::set);
        assertEquals("5203", reply.get());

        TestFlutterSettingActivity settings = Robolectric.buildActivity(TestFlutterSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by a tag equal to the activity's canonical class name.
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(TestFlutterSettingActivity.class.getCanonicalName()));

        // The v1 test page registers the app's plugins on its own engine.
        TestMActivity v1 = Robolectric.buildActivity(TestMActivity.class).setup().get();
        BinaryMessenger messenger = v1.getFlutterView().getAttachedFlutterEngine().getDartExecutor();
        // Each Result branch writes into the same reply holder: the value on success, the message
        // on error, null when not implemented. A failing call therefore shows its cause in the
        // assertion.
        new MethodChannel(messenger, "flutter_commtool").invokeMethod("getString", "app_name", new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set(errorMessage);
            }

            @Override
            public void notImplemented() {
                reply.set(null);
            }
        });
        // If no branch ran, reply still holds the earlier 5203, and this assertion catches that
        // too.
        assertEquals("小程序", reply.get());
    }
}
