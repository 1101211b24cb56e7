/*
 * Mutable snapshot of one download's url, name, progress percent and status.
 */
package com.peltebex.plugin.retrofit.download

class DownloadInfo {
    var url: String? = null
    var name: String? = null
    var percent: Int = 0//下载进度百分比
    var status : DownloadStatus = DownloadStatus.NORMAL
}
