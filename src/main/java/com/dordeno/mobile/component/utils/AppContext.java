/*
 * Stores the Application passed to init, then hands it to RuntimeInitializer; getApplication
 * returns null until init runs.
 */
package com.dordeno.mobile.component.utils;

import android.app.Application;

import com.dordeno.mobile.component.utils.runtime.RuntimeInitializer;

public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
        RuntimeInitializer.init(application);
    }
    public static Application getApplication() {
        return application;
    }
}
