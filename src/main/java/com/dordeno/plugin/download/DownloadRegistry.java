/*
 * Keeps one process-wide record of URLs whose download is under way, so HybridDownloader can turn
 * away a repeat request for a URL until its first download completes or fails.
 */
package com.dordeno.plugin.download;

import java.util.HashMap;

public class DownloadRegistry {
    /**
     * Volatile so the double-checked locking below hands other threads a fully built registry.
     */
    private static volatile DownloadRegistry instance = null;
    private HashMap<String, String> downloadingUrls;

    static DownloadRegistry getInstance() {
        if (instance == null) {
            synchronized (DownloadRegistry.class) {
                // Checked again under the lock so two threads that both saw null still build only
                // one registry.
                if (instance == null) {
                    instance = new DownloadRegistry();
                }
            }
        }
        return instance;
    }

    private DownloadRegistry() {
        downloadingUrls = new HashMap<>();
    }

    void removeDownloading(String url) {
        if (downloadingUrls != null && downloadingUrls.containsKey(url)) {
            downloadingUrls.remove(url);
        }
    }

    public void markDownloading(String url, String validId) {
        if (downloadingUrls != null) {
            downloadingUrls.put(url, validId);
        }
    }

    boolean isDownloading(String url) {
        return downloadingUrls != null && downloadingUrls.containsKey(url);
    }
}
