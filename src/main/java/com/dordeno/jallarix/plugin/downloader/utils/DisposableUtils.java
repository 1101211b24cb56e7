package com.dordeno.jallarix.plugin.downloader.utils;

import io.b.b.b_2;

public class DisposableUtils {
    /**
     * Accepts null and skips handles already disposed, so repeated calls are harmless.
     */
    public static void dispose(b_2 disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
