/*
 * Shares a video to a social app once storage permission is granted. requestShare asks for
 * permission, and dispatchShare notifies the view and picks a route. When uploads are enabled,
 * uploadAndShare polls the shared uploadProgress value, which progressListener writes, and shows a
 * dialog until it reads 100 or -1. Otherwise shareDirect either shares at once through
 * shareWithDownload or, for types 50 and 53, runs downloadAndShare. downloadAndShare puts a
 * temporary listener on the DownloadTask, shares the finished file, then puts the previous
 * listener back. ShareParams fills in a default title and description both when built and after
 * copyFrom.
 */
package com.dordeno.vivamini.sns.share

import com.dordeno.base.tools.AppContext
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.sns.base.share.ShareContent
import com.dordeno.sns.base.share.ShareListener
import com.dordeno.vivamini.router.coinactivity.CoinActivityRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.vivamini.sns.R
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.dordeno.jallarix.common.LogUtilsV2
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SharePresenter(val view: ShareView, val data: ShareParams): BaseShare(view) {

    /**
     * Holds the current polling subscription. It is disposed before a new one starts, when the
     * dialog is cancelled, on an upload error, and when progress reaches 100.
     */
    private var uploadDisposable: Disposable? = null


    /**
     * Starts at 0 and changes only through progressListener. The value -1 marks an upload error
     * and 100 marks a finished upload.
     */
    private var uploadProgress = 0
    /**
     * While this is false, every share type goes through shareDirect.
     */
    var uploadEnabled = false


    class ShareParams(
        // download策略，如果传null不使用
        var downloader: DownloadTask? = null,
        // 本地视频，上传成功或下载完成后分享的视频路径
        var localPath: String? = null,
        var videoId: String? = null,
        var coverUrl: String? = null,

        var title: String? = null,
        var description: String? = null,
        var coinId: Long? = null,
        var source: String?=null,
        var hashTag: String? = null
    ) {
        /**
         * Runs on construction, so a null title or description passed to the constructor is
         * replaced straight away.
         */
        init {
            applyDefaults()
        }

        // 拷贝，统一没有字段的情况
        fun copyFrom(video: ShareParams) {
            this.downloader = video.downloader
            this.localPath = video.localPath
            this.videoId = video.videoId
            this.coverUrl = video.coverUrl
            this.title = video.title
            this.description = video.description
            this.coinId = video.coinId
            this.source = video.source
            this.hashTag= video.hashTag

            // The source's fields are mutable and may have been set back to null, so defaults are
            // applied again after copying.
            applyDefaults()
        }

        private fun applyDefaults() {
            if (title == null) {
                title =
                    AppContext.appContext!!.getString(R.string.share_default_title, UserRouter.getUserInfo()?.nickname)
            }
            if (description == null) {
                description = AppContext.appContext!!.getString(R.string.share_default_description)
            }
        }
    }

    override val shareUrl: String
        get() {
            var shareUrlPrefix = com.dordeno.vivamini.router.app.AppRouter.getSettingUpInfo()?.getVideo_share()
            if (shareUrlPrefix == null) {
                shareUrlPrefix = "https://share.example/h5/index.html"
            }
            return shareUrlPrefix + "#/video/" + data.videoId
        }

    /**
     * Stores the last reported percentage; the 200 ms poll in uploadAndShare reads it from there.
     */
    val progressListener: (Int) -> Unit = {
        uploadProgress = it
    }

    fun requestShare(type: Int) {
        // The same request code is checked in onBack. Sharing goes ahead only when the permissions
        // were granted; a denial does nothing here.
        PermissionHelper.requestPermissions2(
            activity,
            43212,
            PermissionHelper.STORAGE_PERMISSIONS,
            object : PermissionHelper.PermissionFragment.PermissionCallback {
                override fun onBack(
                    requestCode: Int,
                    permissions: Array<String?>?,
                    grantResults: IntArray?
                ): Boolean {
                    if (requestCode == 43212) {
                        if (PermissionHelper.hasPermissions(activity, permissions)) {
                            dispatchShare(type)
                        }
                    }
                    return true
                }
            }
        )
    }

    private fun dispatchShare(type: Int) {
        // The view's click callback runs 150 ms later, whichever route is taken below.
        view.postDelayed({
            view.onShareClick?.invoke(type)
        }, 150L)
        // 50: TikTok, 53: Kuaishou
        if (uploadEnabled && type != 50 && type != 53) {
            uploadAndShare(type)
        } else {
            shareDirect(type)
        }
    }

    private fun showProgressDialog(
        iconRes: Int,
        title: String,
        tip: String
    ): ShareLoadingDialog {
        val dialog = ShareLoadingDialog(activity, iconRes, title, tip)
        dialog.show()
        return dialog
    }

    private fun uploadAndShare(type: Int) {
        // A failed upload shows a toast and stops before any dialog opens.
        if (checkUploadError()) return
        // The upload already finished, so sharing starts at once with no progress dialog.
        if (uploadProgress == 100) {
            shareWithDownload(type, data.coverUrl, data.title, data.description)
            return
        }

        // 11: QQ, otherwise WeChat
        val isQQ = (11 == type)
        val iconRes = if (isQQ) R.drawable.icon_qq_round else R.drawable.icon_wechat_round
        val tip1 = activity.getString(R.string.video_uploading)
        val tip2 = activity.getString(if (isQQ) R.string.uploaded_auto_open_qq else R.string.uploaded_auto_open_wechat)
        val progressDialog = showProgressDialog(
            iconRes,
            tip1,
            tip2
        )

        LogUtilsV2.e("localUrlShare  " + progressDialog.isShowing)

        // Cancelling the dialog by hand also stops the polling, so no share follows.
        progressDialog.setOnCancelListener {
            uploadDisposable?.dispose()
        }


        // Disposing any earlier poller keeps repeated taps from leaving two subscriptions running,
        // each able to share.
        uploadDisposable?.dispose()
        // Every 200 ms a tick reads the current uploadProgress. The value is delivered on the main
        // thread, and the stream ends when the view detaches.
        uploadDisposable = Observable.interval(200L, TimeUnit.MILLISECONDS)
            .flatMap { Observable.just(uploadProgress) }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifeHelper.bindUntilViewDetach(view))
            .subscribe({
                progressDialog.setProgress(it)
                // The dialog shows the value before the error check, so a -1 reaches it just
                // before it closes, and checkUploadError shows the toast.
                if (checkUploadError()) {
                    progressDialog.cancel()
                    uploadDisposable?.dispose()
                    return@subscribe
                }
                // Only exactly 100 triggers the share; the subscription is then disposed, so the
                // share runs once.
                if (it == 100) {
                    progressDialog.cancel()
                    shareWithDownload(type, data.coverUrl, data.title, data.description)
                    uploadDisposable?.dispose()
                }
            }, {})
    }

    private fun checkUploadError(): Boolean {
        if (uploadProgress == -1) {
            ToastUtil.showToast(activity, activity.getString(R.string.upload_erorr))
            return true
        }
        return false
    }

    private fun shareDirect(type: Int) {
        // These two types need the video file downloaded before sharing.
        if (type == 50 || type == 53) {
            downloadAndShare(type)
        } else {
            shareWithDownload(type, data.coverUrl, data.title, data.description)
        }
    }

    private fun downloadAndShare(type: Int) {
        val isTikTok = (50 == type)

        val iconRes = if (isTikTok) R.drawable.icon_tiktok_round else R.drawable.icon_kuaishou
        val tip2 = activity.getString(if (isTikTok) R.string.downloaded_auto_open_tikok else R.string.downloaded_auto_open_kuaishou)
        val tip1 = activity.getString(R.string.video_downloading)

        val progressDialog = showProgressDialog(iconRes, tip1, tip2)

        val fileDownloader = data.downloader
        // The previous listener is kept so it can receive every callback and be restored
        // afterwards.
        val oldListener = fileDownloader?.listener
        fileDownloader?.let {
            it.listener = object : FileDownloader.ProgressListener {
                override fun progress(
                    url: String,
                    filePath: String?,
                    percent: Int,
                    status: DownloadStatus
                ) {
                    // The previous listener is told about every event first, so its behaviour is
                    // unchanged while the dialog is open.
                    oldListener?.progress(url, filePath, percent, status)
                    progressDialog.setProgress(percent)
                    // Either finished status triggers sharing. Because the listener is restored at
                    // the end, a second finished event reaches only the previous listener and does
                    // not share twice.
                    if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.COMPLETE) {
                        // If the user cancelled the dialog, the share is skipped, but the finished
                        // download still restores the previous listener below.
                        if (progressDialog.isShowing) {
                            val shareBuilder = ShareContent.Builder()
                                .setVideoUrl(filePath)
                            //增加话题tag配置
                            val topic = com.dordeno.vivamini.router.app.AppRouter.getSettingUpInfo()?.topic
                                ?: activity.getString(R.string.mini_app_name)
                            if (topic != null) {
                                // For example, topic "X" and hashTag "Y" give "X Y"; with no
                                // hashTag only the topic is used.
                                shareBuilder.setHashTag(if (data.hashTag != null) "${topic} ${data.hashTag}" else topic)
                            }

                            ShareHelper.share(activity, type, shareBuilder.build(), object : ShareListener {
                                override fun onStart(shareMedia: Int) {
                                    view.goShareEndListener?.invoke()
                                }

                                override fun onComplete(shareMedia: Int) {
                                    if (isTikTok) {
                                        // Only a completed TikTok share reports to the coin
                                        // activity, passing coinId as a string, or null when it is
                                        // missing.
                                        CoinActivityRouter.reportShareSuccess(data.coinId?.toString())
                                    }
                                    view.goShareEndListener?.invoke()
                                }

                                override fun onError(shareMedia: Int, errorCode: Int, ex: String?) {
                                    view.goShareEndListener?.invoke()
                                }

                                // Unlike the other outcomes, a cancelled share does not call
                                // goShareEndListener.
                                override fun onCancel(shareMedia: Int) {
                                }

                            })
                            progressDialog.cancel()
                        }
                        // The previous listener is restored after any finished download, so later callbacks
                        // no longer touch this dialog.
                        data.downloader?.listener = oldListener
                    }
                }

            }
        }
        val videoPath = data.localPath
        // A download starts only when a local path exists and the task reports it can start; the
        // file name comes from UrlUtil.getMiniName.
        if (videoPath != null) {
            if (fileDownloader != null && fileDownloader.canStart()) {
                val fileName = UrlUtil.getMiniName(videoPath)
                fileDownloader.downloadWithPermission(activity, videoPath, DownloadTask.downloadDir, fileName)
            }
        }
        // retry is called on any non-null downloader, whether or not a download was started above.
        fileDownloader?.retry()
    }

}
