/*
 * Stand-in for FlutterBoost 0.x's IPlatform (com.taobao.idlefish.flutterboost.interfaces): what the app
 * gives FlutterBoostPlugin.init: its Application, its main Activity, the debug flag, and how to start the
 * page of a URL.
 */
package com.taobao.idlefish.flutterboost.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface IPlatform {
    Application getApplication();

    Activity getMainActivity();

    boolean isDebug();

    /** Returns whether a page was started for url. */
    boolean startActivity(Context context, String url, int requestCode);
}
