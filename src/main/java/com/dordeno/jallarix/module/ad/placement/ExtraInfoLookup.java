/*
 * Answers static key lookups from a single DefaultExtraInfo and returns an empty string when no
 * instance exists.
 */
package com.dordeno.jallarix.module.ad.placement;

class ExtraInfoLookup {

    private static final ExtraInfoBase instance = new DefaultExtraInfo();

    public static String lookup(String key) {
        if (instance == null) {
            return "";
        }
        return instance.getValue(key);
    }

}
