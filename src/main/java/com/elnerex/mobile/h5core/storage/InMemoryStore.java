/*
 * Keeps H5 storage items in a per-instance HashMap with no persistence.
 */
package com.elnerex.mobile.h5core.storage;

import com.elnerex.mobile.h5api.api.H5Storage;

import java.util.HashMap;
import java.util.Map;

public class InMemoryStore implements H5Storage {

    private Map<String, String> values = new HashMap<String, String>();

    @Override
    public void putItem(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String getItem(String key) {
        // A missing key and a key stored with a null value both return null.
        return values.get(key);
    }

    @Override
    public String removeItem(String key) {
        return values.remove(key);
    }

}
