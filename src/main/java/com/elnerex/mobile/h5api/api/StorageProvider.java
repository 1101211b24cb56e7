/*
 * Supplies an H5Storage; H5Session extends it, so every session exposes storage.
 */
package com.elnerex.mobile.h5api.api;

public interface StorageProvider {
    /**
     * 获取本地存储
     */
    H5Storage getStorage();
}
