/*
 * Hands the application context, not the context passed in, to the AdManager singleton's SDK
 * setup.
 */
package com.dordeno.vivamini.app;

import android.content.Context;

import com.dordeno.vivamini.app.ads.AdManager;

/**
 * sdk统一初始化类,需要传入全局Application
 */
final class AppSdkInitializer {

    static void initSdk(final Context application) {
        AdManager.getInstance().initSdkInApplication(application.getApplicationContext());
    }
}
