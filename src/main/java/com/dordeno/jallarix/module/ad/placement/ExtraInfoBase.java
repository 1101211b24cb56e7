/*
 * Base for key/value tables that subclasses fill in load() during construction. Keys that are
 * absent read as empty strings.
 */
package com.dordeno.jallarix.module.ad.placement;

import java.util.HashMap;

abstract class ExtraInfoBase {

    protected HashMap<String, String> values = new HashMap<>();

    public ExtraInfoBase() {
        load();
    }

    protected abstract void load();

    public final String getValue(String key) {
        String str = values.get(key);
        if (str == null) {
            str = "";
        }
        return str;
    }
}
