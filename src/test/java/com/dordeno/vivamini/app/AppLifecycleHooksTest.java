package com.dordeno.vivamini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.mobile.component.lifecycle.LifeCycleManager;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * The /AppRouter/AppLifeCycle hook (AppApplicationImpl) and the /AppRouter/SplashLifeCycle hook
 * (AppSplashImpl), as the Application from the manifest runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleHooksTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void appHookStartsPushAdsNetworkAndAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        // Push: the JPush channel was started.
        assertFalse(JPushInterface.isPushStopped(app));
        // Ads: the XYPAN network is registered, the reward video (19) and splash (44) positions set.
        assertNotNull(AbsAdGlobalMgr.getAdSdk(21));
        assertEquals(1, AdParamMgr.getAdType(19));
        assertEquals(5, AdParamMgr.getAdType(44));
        assertTrue(AdParamMgr.isAdConfigValid(19));
        // Network: HttpCore has the 8-character AppKey.
        assertEquals(8, HttpCore.getAppKey().length());
        // Analytics.
        assertTrue(UMConfigure.isInit());
    }

    @Test
    public void splashHooksRunTheirBackgroundTasksBeforeTheCallback() throws Exception {
        LifeCycleManager.onSplashCreate();
        CountDownLatch done = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        LifeCycleManager.startSplashBackgroundTask(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // AppSplashImpl's background task takes 500 ms.
        assertTrue(System.currentTimeMillis() - start >= 500);
    }
}
