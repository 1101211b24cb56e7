package com.dordeno.jallarix.sdk.utils;

import android.content.Context;

/**
 * The context and the option flags the video engine is set up with.
 */
public class EngineUtils {

    private static Context context;
    private static int flags;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setFlags(int engineFlags) {
        flags = engineFlags;
    }

    public static int getFlags() {
        return flags;
    }
}
