/*
 * Holds H5 storage items in a HashMap owned by the instance, so the data lasts only as long as the
 * object.
 */
package com.elnerex.mobile.h5core.storage;

import com.elnerex.mobile.h5api.api.H5Storage;

import java.util.HashMap;
import java.util.Map;

public class InMemoryCache implements H5Storage {

    private Map<String, String> values = new HashMap<String, String>();

    public void putItem(String key, String value) {
        values.put(key, value);
    }

    public String getItem(String key) {
        return values.get(key);
    }

    /**
     * Returns the removed value, or null when the key was absent.
     */
    public String removeItem(String key) {
        return values.remove(key);
    }

}
