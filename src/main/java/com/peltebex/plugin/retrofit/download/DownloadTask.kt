/*
 * Keeps the state of one download per URL so that asking again for the same URL replays what is
 * known instead of opening a second request. The three public start methods all end in
 * startDownload, which records the arguments, checks the cached status and only then calls
 * FileDownloader.downloadToDirectory. That callback copies each event into the task's fields
 * before passing it to listener, so listener must be set before starting or those events are lost.
 * The companion's map holds the tasks by URL: getOrCreate adds them, and cancel or a finished or
 * failed transfer removes them.
 */
package com.peltebex.plugin.retrofit.download

import android.os.Environment
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.mobile.component.utils.AppContext
import java.io.File
import okhttp3.Call

class DownloadTask {
    private var call: Call? = null
    private var startTime: Long = 0
    private var status: DownloadStatus? = null
    private var subPath: String? = null
    private var fileName: String? = null
    private var filePath: String? = null
    private var url: String? = null
    private var progress: Int = 0
    var listener: FileDownloader.ProgressListener? = null
    /**
     * Reuses the url, subPath and fileName saved by the last startDownload and does nothing if
     * none was started; the status checks still apply, so only a task in another state, such as
     * FAIL, starts a new transfer.
     */
    fun retry() {
        url?.let { downloadTo(it, subPath, fileName!!) }
    }

    fun download(url: String, name: String) {
        downloadTo(url, null, name)
    }

    fun downloadTo(url: String, subPath: String?, name: String) {
        startDownload(url, subPath, name)
    }

    fun downloadWithPermission(
        activity: FragmentActivity?,
        url: String,
        subPath: String?,
        name: String
    ) {
        // The request code 10032 is matched again in the callback, and the download starts only
        // when the result shows the permissions granted; the callback returns true either way.
        PermissionHelper.requestPermissions2(activity, 10032, PermissionHelper.STORAGE_PERMISSIONS, object : PermissionHelper.PermissionFragment.PermissionCallback {
            override fun onBack(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?): Boolean {
                if (requestCode == 10032 && PermissionHelper.hasPermissions(activity, permissions)) {
                    downloadTo(url, subPath, name)
                }
                return true
            }
        })
    }

    private fun startDownload(url: String, subPath: String?, fileName: String) {

        this.url = url
        this.subPath = subPath
        this.fileName = fileName
        Log.e("showRedownLoad","status" + status?.name)
        // Anything not starting with "http", such as a local path, is taken as already on disk and
        // reported at 100 without any network call.
        if (!url.startsWith("http")) {
            filePath = url
            listener?.progress(url, filePath, 100, DownloadStatus.DOWNLOADED)
            status = DownloadStatus.DOWNLOADED
            return
        }
        // A finished task replays its stored path, and a running one replays its last progress
        // with a null path, so a repeat call never opens a second request.
        status?.let {
            if (it == DownloadStatus.DOWNLOADED || it == DownloadStatus.COMPLETE) {
                listener?.progress(url, filePath!!, 100, DownloadStatus.DOWNLOADED)
                return
            } else if (status == DownloadStatus.PROGRESS ||status == DownloadStatus.START ) {
                listener?.progress(url, null, progress, DownloadStatus.PROGRESS)
                return
            }
        }
        startTime = System.currentTimeMillis()
        status = DownloadStatus.START
        // Each event is stored before it is forwarded, so isDownloading, canStart and later
        // startDownload calls see the latest state.
        call = FileDownloader.downloadToDirectory(url, subPath, fileName, object : FileDownloader.ProgressListener {
            override fun progress(url: String, filePath: String?, progress: Int, status: DownloadStatus) {
                this@DownloadTask.progress = progress
                this@DownloadTask.filePath = filePath
                this@DownloadTask.status = status
                listener?.progress(url, filePath, progress, status)
                // Removing the entry at 100 or on FAIL means a later getOrCreate for this URL
                // returns a fresh task.
                if (progress == 100 || status == DownloadStatus.FAIL) {
                    taskMap.remove(url)
                }
                if (status == DownloadStatus.COMPLETE) {
                    FileDownloader.showMessage(AppContext.getApplication(), filePath)
                }
            }

        })
    }

    fun cancel() {
        call?.cancel()
        url?.let { taskMap.remove(it) }
    }

    fun isDownloading(): Boolean {
        return status == DownloadStatus.PROGRESS || status == DownloadStatus.START
    }

    /**
     * Because && binds tighter than ||, this is true when status is null, or when the task is
     * neither running nor downloaded or complete.
     */
    fun canStart(): Boolean {
        return !isDownloading() && status != DownloadStatus.COMPLETE && status != DownloadStatus.DOWNLOADED || status == null
    }

    companion object TaskRegistry {
        private val taskMap = HashMap<String, DownloadTask>()
        /**
         * Computed once, when the companion is first used, as a folder under the public DCIM
         * directory.
         */
        val downloadDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separatorChar + "VivaMini")

        /**
         * Inserts a new task only when none is stored, so every caller with the same URL shares
         * one instance until it is removed.
         */
        fun getOrCreate(url: String): DownloadTask {
            if (taskMap.get(url) == null) {
                taskMap.put(url, DownloadTask())
            }
            return taskMap.get(url)!!
        }

        fun find(url: String?): DownloadTask? {
            url?.let { return taskMap.get(it) }
            return null
        }

    }
}
