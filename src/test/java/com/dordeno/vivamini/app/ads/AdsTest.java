/*
 * Drives the ads SDK under Robolectric for the two positions: the splash ad is loaded and shown
 * inside a plain layout, and the reward video is played twice, once to its end and once closed
 * early. Each test builds a bare FragmentActivity, calls the ad API, then idles or advances the
 * main looper so the callbacks the SDK posts have run before the assertions. The privacy agreement
 * from HomeTestSupport is given before every test.
 */
package com.dordeno.vivamini.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.ads.listener.ViewAdsListener;
import com.dordeno.jallarix.module.ad.legacy.LegacyAdApi;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads the app asks the ad module for: the splash ad (position 44) and the reward video (19),
 * served by the ads SDK for the positions the app's AdManager set up at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void splashAdLoadsAndGoesBeneathTheSkipLabel() {
        // The root's only child is the skip view, so the later child checks show where the ad view
        // was put relative to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View skip = new View(activity);
        root.addView(skip);
        activity.setContentView(root);

        // Collects every success flag onAdLoaded reports; the assertion expects exactly one true,
        // so a missing or repeated callback fails it.
        List<Boolean> loaded = new ArrayList<>();
        SplashAdManager.getInstance().loadSplashAd(activity, new ViewAdsListener() {
            @Override
            public void onAdLoaded(AdPositionInfoParam param, boolean success, String message) {
                loaded.add(success);
            }

            @Override
            public void onAdClicked(AdPositionInfoParam param) {
            }
        });
        // Lets the callbacks the load posted to the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), loaded);

        // After showing, root holds the ad view at index 0 and the skip view moved to index 1;
        // Android draws later children on top, so the skip view stays above the ad.
        assertTrue(SplashAdManager.getInstance().showSplashAd(activity, root));
        assertEquals(2, root.getChildCount());
        assertNotSame(skip, root.getChildAt(0));
        assertEquals(skip, root.getChildAt(1));
        // Releases the ad held by the SplashAdManager singleton.
        SplashAdManager.getInstance().releaseAd();
    }

    @Test
    public void rewardVideoRewardsOnlyWhenWatchedToTheEnd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> rewards = new ArrayList<>();

        // The video is preloaded, and the looper idled so the load's callbacks run, before it is
        // shown.
        LegacyAdApi.preloadAd(activity, 19);
        shadowOf(Looper.getMainLooper()).idle();
        LegacyAdApi.showVideoAd(activity, 19, (param, rewarded) -> rewards.add(rewarded));
        // Moves the looper's clock 16 seconds ahead so the video plays through, which gives one
        // callback with rewarded true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(List.of(true), rewards);
        // Closes the first video's dialog so getLatestDialog below returns the second one.
        ShadowDialog.getLatestDialog().dismiss();

        // A video closed early gives no reward.
        LegacyAdApi.preloadAd(activity, 19);
        shadowOf(Looper.getMainLooper()).idle();
        LegacyAdApi.showVideoAd(activity, 19, (param, rewarded) -> rewards.add(rewarded));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog video = ShadowDialog.getLatestDialog();
        // Dismissing right after showing, with no time advanced, is the early close; its callback
        // passes false, giving rewards [true, false].
        video.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), rewards);
        assertFalse(video.isShowing());
    }
}
