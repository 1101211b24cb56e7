/*
 * Names the states a download moves through, from NORMAL to DOWNLOADED.
 */
package com.peltebex.plugin.retrofit.download

/**
 * 下载状态
 */
enum class DownloadState {
    NORMAL,
    START,
    PROGRESS,
    FAIL,
    COMPLETE,
    CANCEL,
    DOWNLOADED
}
