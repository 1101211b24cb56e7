/*
 * Provides a static facade over AppService, which ServiceManager resolves on every call. Each
 * method forwards to the service when one exists, and otherwise falls back to false, null, an
 * empty list, or doing nothing; goCartoon is the exception and returns true. getEditType and
 * getVipPageType parse integer flags from the JSON that getEffocacyList returns, and QA mode
 * overrides them.
 */
package com.dordeno.vivamini.router.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.dordeno.vivamini.model.AppConfig;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.router.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class AppRouter {

	/**
	 * false covers both a missing service and the service's own refusal, so callers cannot tell
	 * these cases apart.
	 */
	public static boolean goHomeMine(FragmentActivity caller) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goHomeMine(caller);
		}
		return false;
	}

	public static boolean goHomeEffect(FragmentActivity caller) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goHomeEffect(caller);
		}
		return false;
	}

	/**
	 * The two goDetailPage overloads forward to the matching AppService overloads, one taking a
	 * product object and one taking an id and token.
	 */
	public static boolean goDetailPage(FragmentActivity caller, Object productDataObj, Exception ex) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goDetailPage(caller, productDataObj, ex);
		}
		return false;
	}

	public static boolean goDetailPage(FragmentActivity caller, String productId, String productToken, Exception ex) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goDetailPage(caller, productId, productToken, ex);
		}
		return false;
	}

	public static boolean goGallery(FragmentActivity caller, Object generateId) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goGallery(caller, generateId);
		}
		return false;
	}

	public static boolean goGalleryByTemplateProductId(FragmentActivity caller, String templateId, String productId) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goGalleryByTemplateProductId(caller, templateId, productId);
		}
		return false;
	}

	/**
	 * Unlike the other navigators, this returns true without a service, and in that case the
	 * callback is never invoked.
	 */
	public static boolean goCartoon(Context context, Function1<? super String, Unit> callback) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.goCartoon(context, callback);
		}
		return true;
	}

	public static void goHelperPage() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.goHelperPage();
		}
	}

	/**
	 * Returns null when no service is registered, so callers must null-check before using the
	 * activity.
	 */
	public static Activity getCurrentResumeAct() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.getCurrentResumeAct();
		}
		return null;
	}

	public static boolean isQa() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.isQa();
		}
		return false;
	}

	public static AppConfig getSettingUpInfo() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.getSettingUpInfo();
		}
		return null;
	}

	public static List<TemplateInfo> getTemplateProviderData() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			return appService.getTemplateProviderData();
		}
		// A fresh empty list rather than null, so callers can iterate without checking.
		return new ArrayList<>();
	}

	/**
	 * Without a service the callback is never called, so a caller waiting on it gets no answer.
	 */
	public static void getMoreTemplateData(TemplateDataCallback templateDataCallback) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.getMoreTemplateData(templateDataCallback);
		}
	}

	public static void gotoLoginOff() {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.gotoLoginOff();
		}
	}

	public static void startPage(String page) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.startPage(page);
		}
	}

	public static void goPackagePage(FragmentActivity appCompatActivity, String tmpId) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.goPackagePage(appCompatActivity, tmpId);
		}
	}

	public static void goMidFeedBack(Activity fromActivity) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.goMidFeedBack(fromActivity);
		}
	}

	public static void joinWx(FragmentActivity activity, String urlType) {
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			appService.joinWx(activity, urlType);
		}
	}

	public static Integer getEditType(){
		// The default of 1 stays when the service is missing, the JSON is null, or parsing fails.
		int edit_type = 1;
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			JsonObject jsonObject = appService.getEffocacyList();
			if (null != jsonObject) {
				// isQa resolves the service a second time; in QA mode the value is forced to 2
				// whatever the JSON holds.
				if (isQa()) {
					edit_type = 2;
				} else {
					try {
						// JsonElement.toString gives "3" for the number 3 but "\"3\"" for the
						// string "3", which parseInt rejects. A missing key makes get return null
						// and throws on toString; both cases fall back to 1.
						edit_type = Integer.parseInt(jsonObject.get("edit_type").toString());
					} catch (Exception e) {
						edit_type = 1;
					}
				}
			}
		}
		return edit_type;
	}


	public static Integer getVipPageType(){
		int vip_page_type = 1;
		AppService appService = ServiceManager.getService(AppService.class);
		if (appService != null) {
			JsonObject jsonObject = appService.getEffocacyList();
			// Unlike getEditType, QA mode keeps the default of 1 here instead of forcing another
			// value.
			if (null != jsonObject && !isQa()) {
				try {
					// This follows the same parsing rules as edit_type, and a parse failure leaves
					// vip_page_type at 1.
					vip_page_type = Integer.parseInt(jsonObject.get("vipPageType").toString());
				} catch (Exception e) {
				}
			}
		}
		return vip_page_type;
	}
}
