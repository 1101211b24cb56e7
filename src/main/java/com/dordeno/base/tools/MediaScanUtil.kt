/*
 * Asks the system media scanner to index one file path using the shared AppContext context, and
 * skips null or blank paths.
 */
package com.dordeno.base.tools

import android.media.MediaScannerConnection
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 相册扫描工具
 */
object MediaScanUtil {

    @JvmStatic
    fun scanFile(path: String?) {
        if (path.isNullOrBlank()) return
        MediaScannerConnection.scanFile(AppContext.appContext, arrayOf(path), null, null)
    }

    @JvmStatic
    fun scanFileWithCallback(path: String?, onScanCompleted: ((path: String?, uri: Uri?) -> Unit)?) {
        if (path.isNullOrBlank()) return
        // The lambda's path and uri shadow the outer path and come from the scanner. A null
        // onScanCompleted still lets the scan run, with nothing invoked afterwards.
        MediaScannerConnection.scanFile(AppContext.appContext, arrayOf(path), null, { path, uri
            ->
            //方便回调后修改 UI
            AndroidSchedulers.mainThread().scheduleDirect(Runnable { onScanCompleted?.invoke(path, uri) })
        })
    }
}
