/*
 * Describes one launch parameter by a full name, a short alias, a value type and a default, and
 * rewrites a Bundle so the value sits under the full name with that type. BundleParams keeps a
 * list of these and calls applyValue on each in turn over the same Bundle, and each instance only
 * touches its own two keys.
 */
package com.elnerex.mobile.h5core.param;

import android.os.Bundle;

import com.elnerex.mobile.h5api.api.H5Types;
import com.elnerex.mobile.h5api.api.H5Types.ValueType;
import com.elnerex.mobile.h5core.util.H5Param;

/**
 * 解析bundle对象 Deal with original and alias param - applyValue
 */
public class BundleParam {

	private String paramName;

	private String aliasName;

	private H5Types.ValueType valueType;

	private Object defaultValue;

	public BundleParam(String paramName, String aliasName,
	        H5Types.ValueType valueType, Object defaultValue) {
		this.paramName = paramName;
		this.aliasName = aliasName;
		this.valueType = valueType;
		this.defaultValue = defaultValue;
	}

	public String getParamName() {
		return paramName;
	}

	public String getAliasName() {
		return aliasName;
	}

	/**
	 * 检查传递的参数数值正确性，并进行相应的修正
	 * @param bundle the bundle to update
	 * @param isInsert write the value even if neither the name nor the alias is present
	 * @return the same bundle
	 */
	public Bundle applyValue(Bundle bundle, boolean isInsert) {
		// Without isInsert, a Bundle holding neither key is returned untouched; with it, the
		// default is written even when both keys are absent.
		if (!isInsert && !H5Param.contains(bundle, paramName)
		        && !H5Param.contains(bundle, aliasName)) {
			return bundle;
		}
		boolean bv;
		if (ValueType.BOOLEAN == valueType) {
			Object value = null;
			// For BOOLEAN the default must be a non-null Boolean or this unboxing throws; the
			// alias is read before the full name, so it wins when both are set.
			bv = (Boolean) defaultValue;
			if (bundle.containsKey(aliasName)) {
				value = bundle.get(aliasName);
			}
			else if (bundle.containsKey(paramName)) {
				value = bundle.get(paramName);
			}
			// A string only changes the value when it equals YES or NO ignoring case: {"st": "no"}
			// gives showTitleBar=false, while "1" keeps the default.
			if (value instanceof String) {
				String s = (String) value;
				if ("YES".equalsIgnoreCase(s)) {
					bv = true;
				}
				else if ("NO".equalsIgnoreCase(s)) {
					bv = false;
				}
			}
			else if (value instanceof Boolean) {
				bv = (Boolean) value;
			}
			bundle.putBoolean(paramName, bv);
		}
		else if (ValueType.STRING == valueType) {
			String sv;
			sv = (String) defaultValue;
			if (H5Param.contains(bundle, aliasName)) {
				sv = H5Param.getString(bundle, aliasName, sv);
			}
			else if (H5Param.contains(bundle, paramName)) {
				sv = H5Param.getString(bundle, paramName, sv);
			}
			bundle.putString(paramName, sv);
		}
		else if (ValueType.INT.equals(valueType)) {
			int iv;
			iv = (Integer) defaultValue;
			if (H5Param.contains(bundle, aliasName)) {
				iv = H5Param.getInt(bundle, aliasName, iv);
			}
			else if (H5Param.contains(bundle, paramName)) {
				iv = H5Param.getInt(bundle, paramName, iv);
			}
			bundle.putInt(paramName, iv);
		}
		else if (ValueType.DOUBLE.equals(valueType)) {
			double dv;
			dv = (Double) defaultValue;
			if (H5Param.contains(bundle, aliasName)) {
				dv = H5Param.getDouble(bundle, aliasName, dv);
			}
			else if (H5Param.contains(bundle, paramName)) {
				dv = H5Param.getDouble(bundle, paramName, dv);
			}
			bundle.putDouble(paramName, dv);
		}

		// Dropping the alias leaves only the full name; for a type outside the four branches
		// nothing is written, but the alias is still removed.
		bundle.remove(aliasName);

		return bundle;
	}
}
