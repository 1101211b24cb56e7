package com.dordeno.jallarix.sdk.utils;

import android.content.Context;

/**
 * The application context the editor SDK was initialised with.
 */
public class ContextUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
