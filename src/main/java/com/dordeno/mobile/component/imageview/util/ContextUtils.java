package com.dordeno.mobile.component.imageview.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * True for a null context, or one whose Activity is finishing or destroyed; Glide must not
     * start a load for such a context.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
