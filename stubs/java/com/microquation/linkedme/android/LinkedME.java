/*
 * Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android), which is not
 * served: the SDK's entry. It takes deep links from the activities the app starts with a VIEW
 * intent and from the SDK's local link server (broadcast cc.linkedme.linkpage.MAIN_ACTION), turns
 * each into LinkProperties (the link's query parameters are its control parameters; "channel" is
 * its channel), tells the deep-link listener, and opens the handle activity with the properties in
 * extra "lmLinkProperties" at once when immediate, else when immediate is switched on.
 */
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.callback.LMDLResultListener;
import com.microquation.linkedme.android.log.LMLogger;
import com.microquation.linkedme.android.util.LinkProperties;
import com.microquation.linkedme.android.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;

public class LinkedME {
    public static final String LM_LINKPROPERTIES = "lmLinkProperties";
    private static final String ACTION_LINK_PAGE = "cc.linkedme.linkpage.MAIN_ACTION";
    private static final String EXTRA_HANDLED = "lm_link_handled";
    private static final String KEY_META_DATA = "linkedme.sdk.key";

    private static volatile LinkedME instance;

    private final Context appContext;
    private final String appKey;
    private final boolean newUser;
    private boolean immediate = true;
    private String handleActivity;
    private LMDLResultListener deepLinkListener;
    private LinkProperties linkToOpen;
    private LinkProperties linkToReport;
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private LinkedME(Context context, String appKey) {
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
        SharedPreferences prefs = appContext.getSharedPreferences("linkedme_stand_in", Context.MODE_PRIVATE);
        newUser = !prefs.getBoolean("opened_before", false);
        prefs.edit().putBoolean("opened_before", true).apply();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new LinkWatcher());
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uri = intent.getStringExtra("broad_arg2");
                if (uri == null) {
                    return;
                }
                try {
                    Uri data = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).getData();
                    if (data != null) {
                        handleLink(data);
                    }
                } catch (URISyntaxException e) {
                    LMLogger.debugExceptionError(e);
                }
            }
        }, new IntentFilter(ACTION_LINK_PAGE));
    }

    /**
     * Starts the SDK with the key from the manifest meta-data "linkedme.sdk.key".
     */
    public static LinkedME getInstance(Context context) {
        return getInstance(context, readKey(context));
    }

    /**
     * Starts the SDK once per application; later calls return the started SDK.
     */
    public static LinkedME getInstance(Context context, String appKey) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            synchronized (LinkedME.class) {
                if (instance == null || instance.appContext != app) {
                    instance = new LinkedME(context, appKey);
                }
            }
        }
        return instance;
    }

    /**
     * The started SDK, or null before getInstance(Context...).
     */
    public static LinkedME getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * When on, a link opens the handle activity as it arrives; switching it on opens a link that
     * arrived while it was off.
     */
    public synchronized void setImmediate(boolean immediate) {
        this.immediate = immediate;
        if (immediate) {
            openPendingLink();
        }
    }

    public synchronized void setHandleActivity(String activityClassName) {
        this.handleActivity = activityClassName;
    }

    /**
     * The listener hears each link; a link that arrived before it was set is told at once.
     */
    public synchronized void setDeepLinkListener(LMDLResultListener listener) {
        this.deepLinkListener = listener;
        if (listener != null && linkToReport != null) {
            LinkProperties link = linkToReport;
            linkToReport = null;
            report(listener, link);
        }
    }

    synchronized void handleLink(Uri data) {
        HashMap<String, String> params = new HashMap<>();
        String channel = "";
        if (data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(name);
                if ("channel".equals(name)) {
                    channel = value;
                } else if (!"lm_timestamp".equals(name) && !"hs_from".equals(name)) {
                    params.put(name, value);
                }
            }
        }
        LinkProperties link = new LinkProperties(channel, data.toString(), newUser, params);
        LMLogger.debug("deep link " + link);
        if (deepLinkListener != null) {
            report(deepLinkListener, link);
        } else {
            linkToReport = link;
        }
        linkToOpen = link;
        if (immediate) {
            openPendingLink();
        }
    }

    private void openPendingLink() {
        if (linkToOpen == null || handleActivity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(appContext, handleActivity);
        intent.putExtra(LM_LINKPROPERTIES, linkToOpen);
        linkToOpen = null;
        Activity activity = resumedActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    private static void report(LMDLResultListener listener, LinkProperties link) {
        listener.dlParams(link);
        listener.dlResult(new Intent().putExtra(LM_LINKPROPERTIES, link), null);
    }

    private static String readKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(KEY_META_DATA, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LMLogger.debugExceptionError(e);
        }
        return "";
    }

    /**
     * Takes the deep link of each activity resumed with a VIEW intent, once per intent.
     */
    private final class LinkWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
            Intent intent = activity.getIntent();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                    && !intent.getBooleanExtra(EXTRA_HANDLED, false)) {
                intent.putExtra(EXTRA_HANDLED, true);
                handleLink(intent.getData());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity.get() == activity) {
                resumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
