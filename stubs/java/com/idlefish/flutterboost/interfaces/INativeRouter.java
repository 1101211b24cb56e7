/*
 * Stand-in for FlutterBoost 1.x's INativeRouter (com.idlefish.flutterboost.interfaces): the app's route
 * handler, which FlutterBoost calls when a page is opened by URL.
 */
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
            Map<String, Object> exts);
}
