/*
 * Stand-in for the page router the app's FlutterBoost route handlers call (obfuscated into the
 * com.idlefish.flutterboost package): opens a page by URL. A URL that an Activity of the app declares
 * (an ACTION_VIEW intent filter) opens that native Activity, with the params as the "params" extra; any
 * other URL is a Flutter page and opens the FlutterBoost container Activity.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {
    /** Returns false when FlutterBoost has no setup to start a page from or url is null. */
    public static boolean openPageByUrl(String url, Map<String, Object> params) {
        FlutterBoost boost = FlutterBoost.instance();
        if (url == null || boost.platform() == null) {
            return false;
        }
        Context context = boost.currentActivity() != null ? boost.currentActivity() : boost.platform().getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            intent.putExtra("params", params == null ? new HashMap<String, Object>() : new HashMap<>(params));
        } else {
            intent = BoostFlutterActivity.createIntent(context, url, params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
