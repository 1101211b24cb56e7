/*
 * Disposes an RxJava Disposable only when it is non-null and not already disposed, so callers can
 * pass either case.
 */
package com.dordeno.jallarix.plugin.downloader.utils;

import io.reactivex.disposables.Disposable;

public class DisposableUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
