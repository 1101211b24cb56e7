/*
 * Keeps one shared, ordered list of parameter descriptors and applies them to a launch Bundle.
 * getInstance lazily builds the single parser, whose constructor fills the list with the built-in
 * entries, and addParam appends more entries afterwards. parse runs each entry's unify in list
 * order over the same bundle, turning short aliases into long keys with typed values, and then
 * inspects the resulting url. remove deletes a parameter under both of its names when given either
 * one.
 */
package com.elnerex.mobile.h5core.core;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.H5BizParam;
import com.elnerex.mobile.h5api.api.H5Param;
import com.elnerex.mobile.h5api.util.H5UrlHelper;
import com.elnerex.mobile.h5core.util.H5Utils;

import java.util.LinkedList;
import java.util.List;

public class H5ParamParser {
  public static final String TAG = "H5ParamParser";
  private List<H5ParamImpl> paramList;

  /**
   * Created on the first getInstance call; the re-check inside the synchronized block stops two
   * threads that both saw null from each building a parser.
   */
  private static H5ParamParser instance = null;

  public static H5ParamParser getInstance() {
    if (instance == null) {
      synchronized (H5ParamParser.class) {
        if (instance == null) {
          instance = new H5ParamParser();
        }
      }
    }
    return instance;
  }

  // 初始化list
  private H5ParamParser() {
    if (this.paramList == null) {
      this.paramList = new LinkedList<H5ParamImpl>();
      initList();
    }
  }

  /**
   * Each entry pairs a long key with the short alias accepted in incoming bundles, for example
   * "st" for showTitleBar with default true. Each default must match its declared type, since
   * unify casts it.
   */
  private final void initList() {
    paramList.add(new H5ParamImpl("url", "u",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("defaultTitle", "dt",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("showTitleBar", "st",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("showToolBar", "sb",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("showLoading", "sl",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("closeButtonText", "cb",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("ssoLoginEnabled", "le",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("safePayEnabled", "pe",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("safePayContext",
        "sc", H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("readTitle", "rt",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("bizScenario", "bz",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("antiPhishing", "ap",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("backBehavior", "bb",
        H5Param.ParamType.STRING, "back"));
    paramList.add(new H5ParamImpl("pullRefresh", "pr",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("CCBPlugin", "cp",
            H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("showProgress", "sp",
        H5Param.ParamType.BOOLEAN, false));
        paramList.add(new H5ParamImpl("smartToolBar", "tb",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("enableProxy", "ep",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("canPullDown", "pd",
        H5Param.ParamType.BOOLEAN, true));
    paramList.add(new H5ParamImpl("transparentTitleBar",
        "ttb",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("titleColor", "tc",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("optionPic", "opc",
        H5Param.ParamType.STRING, ""));
    paramList.add(new H5ParamImpl("statusBarImmersive", "sbi", H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("canRefresh", "cf",
        H5Param.ParamType.BOOLEAN, false));
    paramList.add(new H5ParamImpl("isSupportLandscape", "isl",
        H5Param.ParamType.BOOLEAN, true));
  }

  /**
   * Appended entries are unified after all built-in ones, and no check is made for an entry that
   * already uses the same names.
   */
  public final void addParam(H5BizParam bizParam) {
    paramList.add(new H5ParamImpl(bizParam.longName, bizParam.shortName, bizParam.type, bizParam.defaultValue));
  }

  /**
   * 参数校验
   */
  public Bundle parse(Bundle param, boolean forceMakeup) {
    // A null bundle comes back as null before any entry could touch it.
    if (param == null) {
      return param;
    }
    for (H5ParamImpl p : paramList) {
      // Each unify call returns the bundle it was given, and that result is passed on to the next
      // entry.
      param = p.unify(param, forceMakeup);
    }

    check(param);

    return param;
  }

  public void remove(Bundle param, String key) {
    if (param == null || TextUtils.isEmpty(key)) {
      return;
    }

    for (H5ParamImpl p : paramList) {
      String longName = p.getLongName();
      String shortName = p.getShortName();
      // Only the first entry matching the key by either name is handled; key "dt", for example,
      // removes both "defaultTitle" and "dt" and stops.
      if (key.equals(longName) || key.equals(shortName)) {
        param.remove(longName);
        param.remove(shortName);
        return;
      }
    }
  }

  private void check(Bundle param) {
    // Reads the url under its long name, so it relies on parse having already unified "u" into
    // "url". It returns early when the url cannot be parsed, has no scheme, uses the file scheme,
    // or has no host.
    Uri url = H5UrlHelper.parseUrl(H5Utils.getString(param, "url"));
    if (url == null || TextUtils.isEmpty(url.getScheme())) {
      return;
    }

    if (TextUtils.equals("file", url.getScheme())) {
      return;
    }

    if (TextUtils.isEmpty(url.getHost())) {
      return;
    }

    H5UrlHelper.isSpecial(url);
    H5Utils.getBoolean(param, "canPullDown", false);
    H5Utils.getBoolean(param, "pullRefresh", false);
  }

}
