/*
 * Holds one process-wide list of BundleParam entries and uses it to normalize launch Bundles.
 * getInstance creates the instance lazily with double-checked locking, and the constructor fills
 * the list with the built-in params, to which addParam can append more. applyAll runs each entry's
 * applyValue over the Bundle in list order and then inspects the resulting url, while removeParam
 * deletes a param by either of its names.
 */
package com.elnerex.mobile.h5core.param;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.BridgeMessage;
import com.elnerex.mobile.h5api.api.H5Types.ValueType;
import com.elnerex.mobile.h5api.util.SchemeHelper;
import com.elnerex.mobile.h5core.util.H5Param;

import java.util.LinkedList;
import java.util.List;

/**
 * Registry of the known bundle params with their aliases, types and default values.
 */
public class BundleParams {

	private static BundleParams instance;

	private List<BundleParam> params;

	public static BundleParams getInstance() {
		if (instance == null) {
			synchronized (BundleParams.class) {
				if (instance == null) {
					instance = new BundleParams();
				}
			}
		}
		return instance;
	}

	private BundleParams() {
		if (params == null) {
			// The list is built once, when the single instance is created, so the built-in entries
			// always come before any added through addParam.
			params = new LinkedList<BundleParam>();
			initParams();
		}
	}

	/**
	 * Each entry pairs a full name with the short alias that applyValue folds into it, for example
	 * "u" into "url"; the last argument is the default and must match the declared type.
	 */
	private final void initParams() {
		/*defaultParams*/
		params.add(new BundleParam("url", "u",
		        ValueType.STRING, ""));
		params.add(new BundleParam("defaultTitle",
		        "dt", ValueType.STRING, ""));
		params.add(new BundleParam("showTitleBar",
		        "st", ValueType.BOOLEAN, true));
		params.add(new BundleParam("showToolBar",
		        "sb", ValueType.BOOLEAN, false));
		params.add(new BundleParam("showLoading",
		        "sl", ValueType.BOOLEAN, false));
		params.add(new BundleParam("closeButtonText",
		        "cb", ValueType.STRING, ""));
		params.add(new BundleParam("ssoLoginEnabled",
		        "le", ValueType.BOOLEAN, true));
		params.add(new BundleParam("safePayEnabled",
		        "pe", ValueType.BOOLEAN, true));
		params.add(new BundleParam("safePayContext",
		        "sc", ValueType.STRING, ""));
		params.add(new BundleParam("readTitle", "rt",
		        ValueType.BOOLEAN, true));
		params.add(new BundleParam("bizScenario",
		        "bz", ValueType.STRING, ""));
		params.add(new BundleParam("antiPhishing",
		        "ap", ValueType.BOOLEAN, true));
		params.add(new BundleParam("backBehavior",
		        "bb", ValueType.STRING, "back"));
		params.add(new BundleParam("pullRefresh", "pr",
		        ValueType.BOOLEAN, false));
		params.add(new BundleParam("CCBPlugin", "cp",
		        ValueType.BOOLEAN, false));
		params.add(new BundleParam("showProgress",
		        "sp", ValueType.BOOLEAN, false));
		params.add(new BundleParam("smartToolBar",
		        "tb", ValueType.BOOLEAN, false));
		params.add(new BundleParam("enableProxy",
		        "ep", ValueType.BOOLEAN, false));
		params.add(new BundleParam("canPullDown",
		        "pd", ValueType.BOOLEAN, true));
		params.add(new BundleParam("transparentTitleBar", "ttb", ValueType.STRING, ""));
		params.add(new BundleParam("titleColor", "tc", ValueType.STRING, ""));
		params.add(new BundleParam("optionPic", "opc", ValueType.STRING, ""));
		params.add(new BundleParam("statusBarImmersive", "sbi", ValueType.BOOLEAN, false));
		params.add(new BundleParam("canRefresh","cf",ValueType.BOOLEAN,false));
		params.add(new BundleParam("isSupportLandscape","isl",ValueType.BOOLEAN,true));
	}

	public final void addParam(BridgeMessage message) {
		// The handler becomes the full name, the callbackId the alias and the payload the default,
		// so the payload must fit valueType for applyValue's cast.
		params.add(new BundleParam(message.handler, message.callbackId,
		        message.valueType, message.payload));
	}

	/**
	 *　检查传递的参数，补充对应的参数
	 * @param isInsert 是否强制同步
	 */
	public Bundle applyAll(Bundle bundle, boolean isInsert) {
		// A null Bundle is handed back as null without applying any param.
		if (bundle == null) {
			return bundle;
		}
		for (BundleParam param : params) {
			bundle = param.applyValue(bundle, isInsert);
		}
		// The url check runs after the loop because it reads the full "url" key, which the loop
		// fills from a "u" alias when needed.
		sanitizeUrl(bundle);
		return bundle;
	}

	public void removeParam(Bundle bundle, String paramName) {
		if (bundle == null || TextUtils.isEmpty(paramName)) {
			return;
		}

		for (BundleParam param : params) {
			String pn = param.getParamName();
			String an = param.getAliasName();
			// A match on either name removes both keys and stops at the first matching entry; an
			// unknown name leaves the Bundle unchanged.
			if (paramName.equals(pn) || paramName.equals(an)) {
				bundle.remove(pn);
				bundle.remove(an);
				return;
			}
		}
	}

	private void sanitizeUrl(Bundle bundle) {
		String urlString = H5Param.getString(bundle, "url");
		Uri uri = SchemeHelper.parseUrl(urlString);
		// Only urls with a non-empty scheme other than file and a non-empty host reach
		// SchemeHelper.checkUri; anything else returns early.
		if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
			return;
		}
		if (TextUtils.equals("file", uri.getScheme())) {
			return;
		}
		if (TextUtils.isEmpty(uri.getHost())) {
			return;
		}
		SchemeHelper.checkUri(uri);
		H5Param.getBoolean(bundle, "canPullDown", false);
		H5Param.getBoolean(bundle, "pullRefresh", false);
	}
}
