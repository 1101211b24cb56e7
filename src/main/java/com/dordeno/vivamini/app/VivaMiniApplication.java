/*
 * Application entry point that sets up the main process only. attachBaseContext records whether
 * this is the main process and stores the context. In the main process, onCreate then registers
 * the resumed-activity tracker, crash reporting, logging, app contexts, the router, the component
 * lifecycle, LinkedME and Flutter. Other processes skip all of it.
 */
package com.dordeno.vivamini.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.microquation.linkedme.android.LinkedME;
import com.dordeno.mobile.component.lifecycle.LifeCycleManager;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.flutter.FlutterEnvironment;
import com.dordeno.vivamini.router.service.RouterPaths;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.tencent.bugly.crashreport.CrashReport;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class VivaMiniApplication extends MultiDexApplication {
    /**
     * Held weakly so that a finished activity can still be collected; read through
     * getResumedActivity.
     */
    private static WeakReference<Activity> resumedActivityRef;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static Context getAppContext(){
        return appContext;
    }

    public static Activity getResumedActivity() {
        return resumedActivityRef == null ? null : resumedActivityRef.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This check works because attachBaseContext ran ProcessUtils.checkMainProcess before
        // onCreate; other processes return here with nothing set up beyond the base class.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }

        registerActivityCallbacks();

        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);

        CrashlyticsCore core = new CrashlyticsCore.Builder().build();
        Crashlytics crashlytics = new Crashlytics.Builder().core(core).build();
        Fabric.with(appContext, crashlytics, new CrashlyticsNdk());

        LogUtilsV2.init(false, LEAP_PACKAGE_SHORT_NAME);

        // Both app-context holders are set before the router and the lifecycle start, since
        // lifecycle code such as AppApplicationImpl reads AppContext.getApplication.
        AppContext.init(this);
        com.dordeno.base.tools.AppContext.INSTANCE.setAppContext(this);

        // ARouter is initialized first; LifeCycleManager then receives the app and splash
        // lifecycle router paths, and the finished notice follows at once.
        initRouter();
        LifeCycleManager.init(this, Arrays.asList(RouterPaths.appLifeCyclePaths),
                Arrays.asList(RouterPaths.splashLifeCyclePaths));
        LifeCycleManager.notifyAppCreateFinished();

        initLinkedMe();

        FlutterEnvironment.initialize(this);
    }

    private void initLinkedMe() {
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY");
        // Immediate handling starts off; UriSchemeProcessActivity turns it on when a link brings
        // the app to the front.
        LinkedME.getInstance().setImmediate(false);
        //设置处理链接的中间页
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }

    private static final String LEAP_PACKAGE_SHORT_NAME = "VivaMini";

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Overwritten on each resume and never cleared, so it can hold an activity that
                // has since paused.
                resumedActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initRouter() {
        ARouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the main-process flag and appContext are ready there;
        // appContext is this application, not the base context.
        ProcessUtils.checkMainProcess(base);
        appContext = this;
    }
}
