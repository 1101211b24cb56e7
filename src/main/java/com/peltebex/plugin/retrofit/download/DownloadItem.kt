/*
 * Mutable record of one download's url, path, size, tag, state.
 */
package com.peltebex.plugin.retrofit.download

class DownloadItem {
    var url: String? = null
    var path: String? = null
    var size: Int = 0
    var tag: String = ""
    var state = DownloadStatus.NORMAL
}
