/*
 * Checks the active network through ConnectivityManager, using the application context from
 * AppContext, and can show a toast when the network is unavailable.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 描述：网络状况类，检查是否联网
 */

public class NetworkUtils {

	/**
	 * Must hold a valid string resource id before the toast path runs, because it is passed
	 * straight to ToastUtils.
	 */
	public static int toastResId;

	/**
	 * The availability result is returned whether or not a toast was shown.
	 */
	public static boolean isNetworkAvailableWithToast(boolean needToast) {
		boolean isAva = isNetworkAvailable();
		if (!isNetworkAvailable() && needToast) {
			ToastUtils.showToastRes(AppContext.getApplication(), toastResId, Toast.LENGTH_SHORT);
		}
		return isAva;
	}

	/**
	 * 当前网络是否可用
	 *
	 * @return
	 */
	private static boolean isNetworkAvailable() {
		Context context = AppContext.getApplication();
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni != null) {
				// Reports availability, not connection state, so a network that is still
				// connecting can count as available here.
				return ni.isAvailable();
			} else {
				return false;
			}
		}
	}

	/**
	 * Whether the active network is Wi-Fi.
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager)
				AppContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// Needs an active network that is both connected and of Wi-Fi type; a missing manager or
		// no active network gives false.
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
