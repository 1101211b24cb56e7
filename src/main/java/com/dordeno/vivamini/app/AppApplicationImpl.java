/*
 * Runs the app module's startup work when the component lifecycle, found through this router path,
 * calls onCreate. Push, ads with GDPR consent, device and user listeners, networking, analytics
 * and storage paths are set up in that order, and a log line marks the end. The steps read
 * AppContext.getApplication, so it must already be set; VivaMiniApplication calls AppContext.init
 * before it starts LifeCycleManager. onCreateFinished only logs after the base class step.
 */
package com.dordeno.vivamini.app;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.component.utils.StoragePaths;
import com.dordeno.vivamini.app.ads.AdEventTracker;
import com.dordeno.vivamini.app.init.AnalyticsInit;
import com.dordeno.vivamini.app.init.AppUserObserver;
import com.dordeno.vivamini.app.init.DeviceInfoReporter;
import com.dordeno.vivamini.app.init.NetworkInitializer;
import com.dordeno.vivamini.app.push.PushManager;
import com.dordeno.vivamini.device.login.DeviceRegistrar;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.consent.gdpr.GdprConsent;
import com.dordeno.jallarix.module.ad.AdModule;

@Route(path = "/AppRouter/AppLifeCycle")
public class AppApplicationImpl extends BaseApplicationLifeCycle {
    public static final String TAG = "LIFECYCLE";

    @Override
    public void onCreate() {
        super.onCreate();

        PushManager.init(getApplication());

        initAd();

        DeviceRegistrar.addListener(new DeviceInfoReporter());

        UserRouter.addObserver(new AppUserObserver());

        NetworkInitializer.init(AppContext.getApplication());

        AnalyticsInit.Companion.init(AppContext.getApplication());

        // The short name is the same "VivaMini" value that VivaMiniApplication passes to
        // LogUtilsV2.
        StoragePaths.getInstance().init(getApplication(), LEAP_PACKAGE_SHORT_NAME);

        Log.d(TAG, "AppApplicationImpl onCreate");
    }

    /**
     * Registers the ad event tracker and initializes GDPR consent before AppSdkInitializer starts
     * the ad SDK.
     */
    private void initAd(){
        AdModule.register(new AdEventTracker());
        GdprConsent.init(AppContext.getApplication());
        AppSdkInitializer.initSdk(getApplication());
    }

    private static final String LEAP_PACKAGE_SHORT_NAME = "VivaMini";

    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        Log.d(TAG, "AppApplicationImpl onCreateFinished");
    }
}
