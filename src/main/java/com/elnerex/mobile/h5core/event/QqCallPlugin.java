/*
 * Handles two web-page actions: "isqq" replies with a JSON status saying whether any of three
 * hard-coded package names is installed, and "qqCall" opens a page-supplied URL as a browsable
 * VIEW intent. The URL opens only when such a package is installed and some activity resolves the
 * intent. handleEvent dispatches on the action name, and both paths share isQqInstalled.
 */
package com.elnerex.mobile.h5core.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.KeyStore;

public class QqCallPlugin implements H5Plugin
{

    @Override
    public void getFilter(KeyStore keyStore) {
        keyStore.remove("isqq");
        keyStore.remove("qqCall");
    }

    @Override
    public boolean interceptEvent(H5Event event) throws JSONException {
        // Returning false means this plugin never intercepts an event.
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        String action = event.getAction();
        event.getParams();
        if ("qqCall".equals(action)) {
            this.openUrl(event);
        }
        else if ("isqq".equals(action)) {
            this.replyIsQq(event);
        }
        // True is returned for every action, including ones matching neither branch.
        return true;
    }

    @Override
    public void onRelease() {
    }

    private void replyIsQq(final H5Event h5Event) throws JSONException {
        final boolean qqInstalled = isQqInstalled(h5Event.getActivity());
        // The response body is {"status": true} or {"status": false}.
        h5Event.sendResponse(this.buildStatusJson(qqInstalled));
    }

    private JSONObject buildStatusJson(final boolean status) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status);
        return jsonObject;
    }

    private void openUrl(final H5Event h5Event) throws JSONException {
        if (h5Event.getActivity() == null) {
            return;
        }
        final JSONObject param = h5Event.getParams();
        if (param == null) {
            return;
        }
        // getString throws JSONException when "url" is absent, and that propagates out of
        // handleEvent.
        final String string = param.getString("url");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        final Context context = h5Event.getActivity();
        if (!isQqInstalled(context)) {
            return;
        }
        // Null and empty URLs were rejected above, so only non-empty strings are parsed here.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector leaves resolution to the action, category and data
        // alone.
        intent.setComponent(null);
        intent.setSelector(null);
        // startActivity would throw ActivityNotFoundException when nothing resolves the intent, so
        // the launch is skipped silently instead.
        if (this.canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    private boolean canHandleIntent(final Context context, final Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    // True if QQ, QQ Lite or TIM is installed.
    private static boolean isQqInstalled(Context context) {
	    // Scans every installed package and compares names case-insensitively; a null manager or
	    // package list counts as not installed.
	    PackageManager pkManager = context.getPackageManager();
	    if (pkManager == null) {
		    return false;
	    }
	    List<PackageInfo> pkgList = pkManager.getInstalledPackages(0);
	    if (pkgList == null) {
		    return false;
	    }
	    for (int i = 0; i < pkgList.size(); i++) {
		    PackageInfo pi = pkgList.get(i);
		    String pkName = pi.packageName;
		    if (pkName.equalsIgnoreCase("com.tencent.qqlite")
			    || pkName.equalsIgnoreCase("com.tencent.mobileqq")
			    || pkName.equalsIgnoreCase("com.tencent.tim")) {
			    return true;
		    }
	    }
	    return false;
    }
}
