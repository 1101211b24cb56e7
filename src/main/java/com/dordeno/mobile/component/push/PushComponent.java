package com.dordeno.mobile.component.push;

import android.app.Activity;

/**
 * Activity hooks for the push channels (JPush counts them for its statistics).
 */
public class PushComponent {

    public static void onActivityResumed(Activity activity) {
        PushManager.getInstance().onActivityResume(activity);
    }

    public static void onActivityPaused(Activity activity) {
        PushManager.getInstance().onActivityPause(activity);
    }
}
