/*
 * Tests the launch screen's two paths. On a first launch it must go straight to MainActivity,
 * finish itself and clear the first-launch ad flag. With that flag already cleared, the remote
 * config holding a splash image is delayed past the splash's wait. The screen must then go on with
 * its cached config, later show the server image with a skip countdown, and only afterwards start
 * MainActivity.
 */
package com.dordeno.vivamini.app.ui;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordeno.vivamini.app.AdPrefs;
import com.dordeno.vivamini.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    @Test
    public void firstLaunchGoesStraightToTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A one-element array lets the lambda store the intent it found, so the polled value can
        // be checked after the wait.
        Intent[] main = new Intent[1];
        waitUntil("the main screen", () -> (main[0] = nextStarted()) != null, 20);

        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AdPrefs.INSTANCE.isFirstInAd(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void lateConfigFallsBackToTheCacheThenTheServerSplashImageShowsAndCountsDown() {
        // Clearing the flag keeps this launch off the first-launch path.
        AdPrefs.INSTANCE.setFirstInAd(RuntimeEnvironment.getApplication(), false);
        stub("setting", "key=quyingapp_config",
                "{\"splash\":{\"todocode\":0,\"todocontent\":{\"url\":\"https://media.example/media/cover.png\"}}}");
        // Later than the splash waits for it: the splash goes on with the (empty) cached config.
        stub("slow", "path=/api/setting/get&millis=1500", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The image view exists only once the server splash is shown, so it is polled for.
        waitUntil("the server splash image", () -> splash.findViewById(R.id.id_splash_img) != null, 30);
        TextView pass = splash.findViewById(R.id.id_splash_pass);
        assertTrue(pass.getText().toString().startsWith("跳过"));
        // Nothing is started while the countdown still runs.
        assertEquals(null, nextStarted());

        Intent[] main = new Intent[1];
        waitUntil("the main screen", () -> (main[0] = nextStarted()) != null, 20);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
    }
}
