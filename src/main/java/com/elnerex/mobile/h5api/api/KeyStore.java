/*
 * Iterates the stored keys and removes an entry by its app id.
 */
package com.elnerex.mobile.h5api.api;

import java.util.Iterator;

public interface KeyStore {
    Iterator<String> getKeys();

    void remove(String appId);
}
