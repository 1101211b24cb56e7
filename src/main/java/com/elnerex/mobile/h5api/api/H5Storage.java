/*
 * String key and value store with get, put, and a remove that returns a String.
 */
package com.elnerex.mobile.h5api.api;

public interface H5Storage {
    String getItem(String key);

    void putItem(String key, String value);

    String removeItem(String key);
}
