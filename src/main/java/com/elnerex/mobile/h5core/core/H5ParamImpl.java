/*
 * Describes one launch parameter by a long key, a short alias, a value type and a default, and
 * normalizes a Bundle entry for it. unify reads the value under the short key first, then the long
 * key, and converts it to the declared type, falling back to the default. It stores the result
 * under the long key and drops the short key. The bundle is changed in place and returned, so
 * several descriptors can be applied one after another to the same bundle.
 */
package com.elnerex.mobile.h5core.core;

import android.os.Bundle;

import com.elnerex.mobile.h5api.api.H5Param;
import com.elnerex.mobile.h5core.util.H5Utils;

public class H5ParamImpl {
  private String longName;
  private String shortName;
  private H5Param.ParamType type;
  /**
   * Must be a non-null value of the boxed type matching type (Boolean, String, Integer or Double),
   * because unify casts it and, for the primitive types, unboxes it.
   */
  private Object defaultValue;

  public H5ParamImpl(String longName, String shortName, H5Param.ParamType type, Object defaultValue) {
    this.longName = longName;
    this.shortName = shortName;
    this.type = type;
    this.defaultValue = defaultValue;
  }

  public String getLongName() {
    return this.longName;
  }

  public void setLongName(String longName) {
    this.longName = longName;
  }

  public String getShortName() {
    return this.shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public H5Param.ParamType getType() {
    return this.type;
  }

  public void setType(H5Param.ParamType type) {
    this.type = type;
  }

  public Object getDefaulValue() {
    return this.defaultValue;
  }

  public void setDefaultValue(Object defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * With forceMakeup false and neither key present, the bundle passes through untouched; with it
   * true, the default is written even when neither key exists.
   */
  public Bundle unify(Bundle param, boolean forceMakeup) {
    if (forceMakeup ||
        H5Utils.contains(param, this.longName) || H5Utils.contains(param, this.shortName)) {
      // do unify
      if (H5Param.ParamType.BOOLEAN == type) {
        // A String "yes" or "no" in any letter case, or a real Boolean, overrides the default; any
        // other string or type keeps the default. For example, {"st": "No"} for showTitleBar
        // becomes {"showTitleBar": false}.
        boolean defaultValueBoolean = (Boolean)this.defaultValue;
        Object v = null;
        // The short key wins when both keys are present.
        if (param.containsKey(this.shortName)) {
          v = param.get(this.shortName);
        } else if (param.containsKey(this.longName)) {
          v = param.get(this.longName);
        }
        if (v instanceof String) {
          String str = (String) v;
          if ("YES".equalsIgnoreCase(str)) {
            defaultValueBoolean = true;
          } else if ("NO".equalsIgnoreCase(str)) {
            defaultValueBoolean = false;
          }
        } else if (v instanceof Boolean) {
          defaultValueBoolean = (Boolean) v;
        }
        param.putBoolean(this.longName, defaultValueBoolean);
      }
      else if (H5Param.ParamType.STRING == type) {
        String defaultValueStr = (String)this.defaultValue;
        if (H5Utils.contains(param, this.shortName)) {
          defaultValueStr = H5Utils.getString(param, this.shortName, defaultValueStr);
        } else if (H5Utils.contains(param, this.longName)) {
          defaultValueStr = H5Utils.getString(param, this.longName, defaultValueStr);
        }
        param.putString(this.longName, defaultValueStr);
      }
      else if (H5Param.ParamType.INT.equals(type)) {
        int defaultValueInt = (Integer)this.defaultValue;
        if (H5Utils.contains(param, this.shortName)) {
          defaultValueInt = H5Utils.getInt(param, this.shortName, defaultValueInt);
        } else if (H5Utils.contains(param, this.longName)) {
          defaultValueInt = H5Utils.getInt(param, this.longName, defaultValueInt);
        }
        param.putInt(this.longName, defaultValueInt);
      }
      else if (H5Param.ParamType.DOUBLE.equals(type)) {
        double defaultValueDouble = (Double)this.defaultValue;
        if (H5Utils.contains(param, this.shortName)) {
          defaultValueDouble = H5Utils.getDouble(param, this.shortName, defaultValueDouble);
        } else if (H5Utils.contains(param, this.longName)) {
          defaultValueDouble = H5Utils.getDouble(param, this.longName, defaultValueDouble);
        }
        param.putDouble(this.longName, defaultValueDouble);
      }
      // Runs after every type branch, so only the long key remains, and by then the value has
      // already been copied to it.
      param.remove(this.shortName);
    }
    return param;
  }
}
