package com.peltebex.plugin.retrofit.download

/**
 * This enum does not enforce any order between states.
 */
enum class DownloadStatus {
    NORMAL,//normal status
    START,//download start
    PROGRESS,//downloading
    FAIL,//download fail
    COMPLETE,//download complete
    CANCEL,//download cancel
    DOWNLOADED//downloaded
}
