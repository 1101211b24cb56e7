package com.dordeno.base.tools

import android.media.MediaScannerConnection
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers

object MediaScanUtils {

    /**
     * Scan media file without callback
     */
    @JvmStatic
    fun scanMediaFile(path: String?) {
        // A null or blank path starts no scan.
        path?.let {
            if (it.isBlank()) {
                return
            }
            // The MIME type is left null, so it is inferred from the file extension. No completion
            // callback is given.
            MediaScannerConnection.scanFile(AppContext.appContext, arrayOf<String>(it), null, null)
        }
    }

    /**
     * Scan media file and notify the listener on the main thread when the scan completes
     */
    @JvmStatic
    fun scanMediaFileWithCallback(path: String?, listener: ((String, Uri) -> Unit)?) {
        path?.let {
            if (it.isBlank()) {
                return
            }
            MediaScannerConnection.scanFile(
                AppContext.appContext, arrayOf<String>(it), null
            ) { path, uri ->
                AndroidSchedulers.mainThread().scheduleDirect {
                    // With a null listener the scan still runs, but nobody is notified.
                    listener?.invoke(path, uri)
                }
            }
        }
    }
}
