/*
 * Keeps one process-wide Android application context; helpers read it through
 * getInstance().getContext(), which returns null until init has run.
 */
package com.dordeno.jallarix.sdk.utils.base;

import android.content.Context;

/**
 * Holds the application context for the editor SDK's helpers.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // Storing the application context, not ctx, avoids holding on to an Activity; a null ctx
        // throws.
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
