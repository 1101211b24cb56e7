package com.dordeno.mobile.component.utils.runtime;

import android.app.Application;

/**
 * Started by AppContext.init with the same Application.
 */
public class RuntimeInitializer {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
