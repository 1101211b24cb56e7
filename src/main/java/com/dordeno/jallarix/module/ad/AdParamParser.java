package com.dordeno.jallarix.module.ad;

import android.text.TextUtils;

/**
 * Reads values of the per-position extra info.
 */
public final class AdParamParser {

    private AdParamParser() {
    }

    /**
     * Null for an empty or non-numeric value.
     */
    public static Integer parseInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
