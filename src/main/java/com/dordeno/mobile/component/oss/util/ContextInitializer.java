package com.dordeno.mobile.component.oss.util;

import android.content.Context;

/**
 * Holds the application context OssManager was initialised with.
 */
public class ContextInitializer {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
