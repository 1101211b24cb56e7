/*
 * Runs a template video export and reports progress, results and errors through a single listener
 * callback. exhortLocal downloads and installs the template, renders the video on the device with
 * MiniEditController, then uploads the file and registers it with TemplateManager.uploadVideo.
 * exportRemote uploads the photos, first rotating them and shrinking large ones unless URLs are
 * already known, then asks the server to make the video and polls its status every second. Between
 * real progress reports, a ValueAnimator kept in progressFake supplies estimated percentages; each
 * new phase cancels the previous animator and continues from its current value. The volatile
 * countDownOver and hasUpFileFinish flags let the remote wait animation and the server request
 * agree on which side reports a timeout.
 */
package com.dordeno.vivamini.editor.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.base.tools.ImageRotateHelper
import com.dordeno.base.tools.NameTools
import com.dordeno.base.tools.ValueHolder
import com.dordeno.base.tools.errors.MessageException
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.base.tools.event.EventBus
import com.dordeno.base.tools.event.payload.EventCode
import com.dordeno.base.tools.runOnMainThread
import com.dordeno.base.tools.showToast
import com.dordeno.base.tools.untilDetach
import com.dordeno.mobile.component.template.InstallCallback
import com.dordeno.mobile.component.template.TemplateApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.StickerInfoBean
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.editor.api.TemplateManager
import com.dordeno.vivamini.editor.export.IEditListener
import com.dordeno.vivamini.editor.export.MiniEditController
import com.dordeno.vivamini.router.editor.EditorRouter
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.sdk.utils.FileUtil
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.peltebex.plugin.retrofit.template.TemplateDownloader
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.random.Random

/**
 * The listener receives, in order, the finished project, a local video path, a percent from 0 to
 * 100, the status and an error. Arguments that do not apply to a report are null. exportRemote
 * changes paths in place when it compresses large images. imgUrls is replaced once the make
 * request is built, so a later exportRemote call on the same presenter skips the upload.
 */
class ExportPresenter(
    private val fragment: ExportFragment,
    private val template: TemplateInfo,
    private val title: String?,
    private val paths: ArrayList<String>,
    private var imgUrls: ArrayList<String>?,
    private val stickerlist: ArrayList<StickerInfoBean>?,
    private var sessionId: String?,
    private var disablePretreatment: Boolean?,
    private var listener: ((ProjectMine?, String?, Int, ExportStatus, Throwable?) -> Unit)?
) : LifecycleObserver {

    /**
     * Set by the remote wait animation when it reaches 95 on the main thread, and read on an Rx
     * thread after the make request returns, so it is volatile.
     */
    @Volatile
    private var countDownOver = false
    /**
     * Set on an Rx thread when the make request returns code 0, and read when the wait animation
     * ends on the main thread.
     */
    @Volatile
    private var hasUpFileFinish = false

    /**
     * Kept only so onDestroy can cancel and release the native export.
     */
    private var controller: MiniEditController? = null
    private val activity: FragmentActivity = fragment.activity as FragmentActivity
    private var progressFake: ValueAnimator? = null
    /**
     * Last percent from real work. Failure and cancel reports reuse it so the bar does not jump
     * back to 0.
     */
    private var percent = 0

    init {
        // Registering here is what lets onDestroy run when the fragment is destroyed.
        fragment.lifecycle.addObserver(this)
    }

    fun exhortLocal() {//下载模板
        // Starts the slow estimate, 0 to 12 over 10 seconds, while the template downloads.
        firstProgress(false, null)
        // Retry budget. Failures 1 to 10 each retry; the toast appears on the sixth failure, when
        // the counter is 5. The eleventh failure finds 0 and reports FAIL with
        // DownTemplateTimeOutException.
        var allTryCount = 10
        val templateDownloader = TemplateDownloader()
        templateDownloader.task.listener = object : FileDownloader.ProgressListener {
            override fun progress(
                url: String,
                localPath: String?,
                progress: Int,
                status: DownloadStatus
            ) {
                // A template already in the registry is reported DOWNLOADED without a download;
                // its zip was removed when it was installed, so it goes straight to the export.
                if (status == DownloadStatus.DOWNLOADED && EditorRouter.isInstalled(template.templateId)) {
                    startLocalExport(stickerlist)
                } else if (status == DownloadStatus.COMPLETE || status == DownloadStatus.DOWNLOADED) {
                    // localPath is the downloaded zip, which goLocalExport installs before
                    // rendering.
                    goLocalExport(localPath!!)
                } else if (status == DownloadStatus.FAIL && allTryCount > 0) {
                    if (allTryCount == 5) {
                        fragment.activity?.showToast(" ，请重试")
                    }
                    allTryCount--
                    templateDownloader.task.retry()
                } else if (status == DownloadStatus.FAIL && allTryCount == 0) {
                    fragment.activity?.application?.showToast(" 网络连接失败，请重试")
                    listener?.invoke(null, null, progress, ExportStatus.FAIL, DownTemplateTimeOutException())
                }
            }
        }
        // Nothing more happens here; the progress callback above drives every later step.
        templateDownloader.downloadTemplate(activity, template.templateUrl, template.templateId)

    }

    /**
     * Installs the zip, then renders. On an install error it reports FAIL at the last real percent
     * and stops the estimate.
     */
    private fun goLocalExport(templateUrl: String) {
        TemplateApi.installZip(templateUrl, object : InstallCallback {
            override fun onSuccess() {
                startLocalExport(stickerlist)
            }

            override fun onError(code: Int) {
                listener?.invoke(null, null, percent, ExportStatus.FAIL, MakeVideoException())
                progressFake?.cancel()
            }
        })
    }

    private fun startLocalExport(stickerList: List<StickerInfoBean>?) {
        // The string id is parsed with Long.decode, which throws NumberFormatException for a
        // non-numeric id.
        val tId = java.lang.Long.decode(template.templateId)
        LogUtilsV2.e("template  " + template.coverStillUrl)
        // Users who are not VIP get the watermark; the video goes to the export folder (the album).
        val controller = MiniEditController(activity, tId, "2" == template.layoutType, paths, !IapServiceHolder.isVip(), "", object : IEditListener {
            // Timestamp of the last forwarded progress, used for throttling.
            private var lastUpdateTime: Long = 0
            override fun onSuccess(path: String) {
                // A finished render goes straight to the upload phase, which reports the 80–99
                // band.
                goUpload(path)
            }

            override fun onFail(code: Int) {
                listener?.invoke(null, "", percent, ExportStatus.FAIL, MakeVideoException())
            }

            override fun onCancel() {
                listener?.invoke(null, null, percent, ExportStatus.CANCEL, null)
            }

            override fun onExportProgress(progress: Int) {
                val currentTimeMillis = System.currentTimeMillis()
                // Forwards at most one report per 100 ms. For callbacks at 0, 50 and 120 ms after
                // the previous report, only 0 and 120 pass.
                if (currentTimeMillis - lastUpdateTime > 100) {
                    lastUpdateTime = currentTimeMillis
                    LogUtilsV2.e("onExportProgress $progress")
                    // The first real report cancels the estimate. Taking the max with the
                    // estimate's value keeps the bar from moving back: an estimate at 9 and
                    // progress 5 report 9.
                    val value = progressFake?.animatedValue as? Int ?: 0
                    progressFake?.cancel()
                    percent = kotlin.math.max(value, progress)
                    listener?.invoke(null, null, percent, ExportStatus.PROGRESS, null)
                }
            }
        })

        // Runs only for a non-null list; an empty list still turns needSticker on.
        stickerList?.run {
            controller.needSticker = true
            controller.setStickeList(stickerList)
        }

        // The controller is stored after beginExport so onDestroy can cancel it.
        controller.beginExport()
        this.controller = controller
    }

    @SuppressLint("CheckResult")
    private fun goUpload(path: String) {
        // Each upload status is mapped to a URL, an error or a progress report, and the URL is
        // then registered on the server.
        val upload = UploadManager.uploadWithProgress(path, FileNameUtils.fileName(path))
            .flatMap {
                Observable.create<String> { em ->
                    if (it.status == DownloadStatus.COMPLETE) {
                        // The emitter never completes; emitting the URL is enough for the next
                        // flatMap to register it.
                        em.onNext(it.url!!)
                    } else if (it.status == DownloadStatus.FAIL) {
                        em.onError(MakeVideoException())
                    } else if (it.status == DownloadStatus.PROGRESS) {
                        // Maps upload progress into the 80–99 band. For example, 50% gives 80 + 10
                        // = 90, and 100% gives 100, capped to 99, so 100 is left for COMPLETE.
                        percent = min(99, (80 + it.percent / 100f * 20).toInt())
                        // Listener calls are posted to the main thread, like the other reports.
                        runOnMainThread {
                            listener?.invoke(null, path, percent, ExportStatus.PROGRESS, null)
                        }
                    }
                }
            }
            .flatMap {
                // Duration in milliseconds; 0 when it cannot be read.
                val localVideoDuration = getLocalVideoDuration(path)
                val templateProductId = template.templateProductId
                // isNotPay tells the server whether this export is charged.
                TemplateManager.uploadVideo(it, localVideoDuration, templateProductId, isNotPay()).toObservable()
            }
            .observeOn(AndroidSchedulers.mainThread())
        upload.untilDetach(fragment.view)
            .subscribe({
                // A reply without a project counts as a failed export.
                if (it.data == null) {
                    listener?.invoke(null, null, percent, ExportStatus.FAIL, MakeVideoException())
                } else {
                    listener?.invoke(it.data, path, 100, ExportStatus.COMPLETE, null)
                    // Posts code 1 after a local export is registered. The remote path posts 2
                    // after the make request and 3 on success.
                    EventBus.getInstance().post(EventCode(1))
                }
            }, {
                it.printStackTrace()
                listener?.invoke(null, null, percent, ExportStatus.FAIL, MakeVideoException())
            })
    }

    /**
     * Any failure, including a missing duration key or an unreadable file, returns 0 rather than
     * throwing.
     */
    private fun getLocalVideoDuration(locVideoPath: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(locVideoPath)
            val value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            value.toLong()
        } catch (e: Throwable) {
            0L
        } finally {
            // Errors from release are ignored so they cannot replace the returned value.
            runCatching { retriever.release() }
        }
    }

    /**
     * 远程制作
     */
    @SuppressLint("CheckResult")
    fun exportRemote() {
        // Fast estimate, 0 to 50 in 2 seconds, then the long linear wait toward 95 if the activity
        // is still open.
        firstProgress(true) {
            if (!activity.isFinishing) {
                remoteWaitProgress()
            }
        }

        // Known URLs skip rotation, compression and upload entirely.
        val uploadObservable: Single<List<String>> = if (imgUrls != null) {
            Single.just(imgUrls!!)
        } else {
            Single.just(paths).observeOn(Schedulers.io()).map { paths ->
                paths.forEachIndexed { index, it ->
                    var orientation = ImageRotateHelper.readDegree(it)
                    // Images with a non-zero rotation are rotated first.
                    if (orientation != 0) {//自动旋转了图片
                        ImageRotateHelper.rotate(it, ImageRotateHelper.getTempPath(activity, it), orientation)
                    }
                    try {
                        Log.e("compressFile", "beforefilelength" + File(it).length())
                        // Only for layoutType "1", and only files over 20,000,000 bytes, are
                        // compressed. The compressed path replaces the entry at the same index, so
                        // both the upload and makeVideo use it. Any failure keeps the original
                        // path.
                        if (File(it).length() > 20 * 1000 * 1000 && "1" == template.layoutType) {
                            val fileDir = activity.filesDir
                            val outPutFilePath = fileDir.path + "/compressImg/" + NameTools.uniqueSuffix() + ".jpg"
                            val compressFile = FileUtil.compressFile(it, outPutFilePath, false)
                            Log.e("compressFile", "filelength" + File(compressFile).length())
                            getPaths()[index] = compressFile
                        }
                    } catch (e: Exception) {
                    }

                }
            }.observeOn(Schedulers.io()).flatMap {
                // The upload reads paths after the loop so it sees the replaced entries.
                UploadManager.upload(getPaths())
            }
        }

        val makeVideoObservable =
            uploadObservable
                .subscribeOn(Schedulers.io())
                .flatMap { urls: List<String> ->
                    val domains = template.candidateUrl
                    // candidateUrl is a comma-separated list, and one entry is picked at random.
                    // For "a,b,c" the index is 0, 1 or 2. A null list passes null.
                    val random: String? =
                        if (domains != null) {
                            val domainList = domains.split(",")
                            val randomDomain = Random.nextInt(domainList.size)
                            domainList[randomDomain]
                        } else null

                    val facefusion = isNotPay()
                    val templateProductId = template.templateProductId
                    // makeVideo is given both the uploaded URLs and the local paths.
                    val makeVideo = TemplateManager.makeVideo(urls, getPaths(), templateProductId, title,
                        getSessionId(), getDisablePretreatment(), random, facefusion)
                    // URLs are saved before the server answers, so a retry reuses them even if
                    // this make fails.
                    setImgUrls(ArrayList(urls))
                    EventBus.getInstance().post(EventCode(2))
                    makeVideo
                }
                .toObservable()
                .flatMap {
                    // A non-zero code fails the export.
                    if (it.code != 0) {
                        Observable.error(MakeVideoException())
                    } else {
                        // Each side sets its own flag before reading the other's. If the wait
                        // animation has already reached 95, the make is dropped with a timeout
                        // error instead of being polled.
                        setHasUpFileFinish(true)
                        if (getCountDownOver()) {
                            Observable.error(MakeVideoTimeoutException())
                        } else
                            getProgressRemote(it.data!!)
                    }
                }.observeOn(AndroidSchedulers.mainThread())


        makeVideoObservable.untilDetach(fragment.view)
            .subscribe({
                // Current estimate, reported if the reply has no project.
                val value = progressFake?.animatedValue as? Int
                if (it.data == null) {
                    listener?.invoke(it.data, null, value ?: 0, ExportStatus.FAIL, null)
                    progressFake?.cancel()
                } else {
                    // Statuses 2 and 4 finish the export. For -1 the estimate is stopped. Status
                    // 0, sent while the server is still working, changes nothing and the estimate
                    // keeps running.
                    when (it.data?.status) {
                        2, 4 -> {//成功
                            EventBus.getInstance().post(EventCode(3))
                            goProgressRemoteSuccess(activity, it.data!!)
                        }
                        -1 -> {
                            progressFake?.cancel()
                        }
                    }
                }
            }, {
                // Any error in the chain reports FAIL at 0 with the original throwable.
                LogUtilsV2.e("makeVideo " + it.message)
                listener?.invoke(null, null, 0, ExportStatus.FAIL, it)
                progressFake?.cancel()
            })

    }

    /**
     * Polls the server once per second with a fresh request on each tick. The wrapper below turns
     * final statuses into the end of the stream.
     */
    private fun getProgressRemote(sessionId: String): Observable<ApiResult<ProjectMine>> {
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
            .flatMap {
                Log.e("getProgressRemote", it.toString())
                AppRetrofit.createSingle(ComApi::class.java).flatMap {
                    it.getVideo(sessionId)
                }.toObservable()
            }
            .compose {
                ObservableSource<ApiResult<ProjectMine>> { observer ->
                    it.subscribe(object : Observer<ApiResult<ProjectMine>> {
                        private var disposable: Disposable? = null
                        override fun onNext(it: ApiResult<ProjectMine>) {
                            // Every reply is forwarded first, so the subscriber also sees the
                            // final status.
                            observer.onNext(it)
                            if (it.data?.status == 2 || it.data?.status == 4) {
                                // Disposing stops the interval. The stream then simply stops
                                // without onComplete.
                                disposable?.dispose()
                            } else if (it.data?.status == -3) {
                                // Status -3 fails with MakeVideoExamineFailException.
                                observer.onError(MakeVideoExamineFailException())
                                disposable?.dispose()
                                runOnMainThread {
                                    progressFake?.cancel()
                                }
                            } else if (it.data?.status == -1) {
                                // For status -1: code 5100 gives SessionPathException with the
                                // session id, message and paths; 5200 gives MessageException with
                                // the server message; any other code gives MakeVideoException.
                                it.data?.run {
                                    if (code == 5100) {
                                        observer.onError(SessionPathException(sessionId, message, getPaths()))
                                    } else if (code == 5200) {
                                        observer.onError(MessageException(message ?: ""))
                                    } else {
                                        observer.onError(MakeVideoException())
                                    }
                                }
                                disposable?.dispose()
                            } else if (it.data?.status == 0) {
                                // still in progress: keep polling
                            } else {
                                // Any other status, including a reply with null data, fails the
                                // export.
                                observer.onError(MakeVideoException())
                                disposable?.dispose()
                                runOnMainThread {
                                    progressFake?.cancel()
                                }
                            }
                        }

                        override fun onComplete() {
                            observer.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            observer.onError(e)
                            runOnMainThread {
                                progressFake?.cancel()
                            }
                        }

                        // The subscription is captured so onNext can stop the interval.
                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                            observer.onSubscribe(d)
                        }
                    })
                }
            }
    }

    /**
     * Runs from the current estimate to 100 over 2 seconds. COMPLETE is reported only when the
     * activity is an ExportActivity.
     */
    private fun goProgressRemoteSuccess(activity: FragmentActivity, projectInfo: ProjectMine) {
        val va = ValueAnimator.ofInt(progressFake?.animatedValue as? Int ?: 0, 100)
        progressFake?.cancel()
        va.duration = 2000
        // A factor of 3.0 keeps the start slow and speeds up near 100.
        va.interpolator = AccelerateInterpolator(3.0f)
        va.addUpdateListener {
            val value = it.animatedValue as Int
            listener?.invoke(null, null, value, ExportStatus.PROGRESS, null)
        }

        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (activity is ExportActivity) {
                    listener?.invoke(projectInfo, null, 100, ExportStatus.COMPLETE, null)
                }
            }
        })
        va.start()
        // Stored so onDestroy can cancel it.
        progressFake = va
    }

    /**
     * isFast true gives 0 to 50 in 2 seconds, accelerating; false gives 0 to 12 in 10 seconds,
     * decelerating. taskThan runs only if the animation finishes without being cancelled.
     */
    fun firstProgress(isFast: Boolean, taskThan: (() -> Unit)?) {
        val per: Int = if (isFast) 50 else 12
        val duaration: Long = if (isFast) 2000 else 10000
        val interpolator: Interpolator = if (isFast) AccelerateInterpolator(2.0f) else DecelerateInterpolator(3.0f)
        progressFake?.cancel()
        val va = ValueAnimator.ofInt(0, per)
        va.duration = duaration
        va.interpolator = interpolator
        va.addUpdateListener {
            val value = it.animatedValue as Int
            listener?.invoke(null, null, value, ExportStatus.PROGRESS, null)
        }

        va.addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag stops
            // taskThan from running after a cancel.
            var isCancel = false
            override fun onAnimationEnd(animation: Animator?) {
                if (!isCancel) {
                    taskThan?.invoke()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                isCancel = true
            }

        })
        va.start()
        progressFake = va
    }


    private fun remoteWaitProgress() {
        progressFake?.cancel()

        // The cancelled animator's value is read after cancel so the wait continues from where the
        // estimate stopped.
        val value = progressFake?.animatedValue as? Int ?: 0
        val va = ValueAnimator.ofInt(value, 95)
        if ("2" == template.layoutType) {
            // Layout "2" waits 45 seconds plus waitTime seconds: waitTime 10 gives 55,000 ms.
            // Other layouts start from 22 seconds.
            va.duration = (45000 + template.waitTime * 1000).toLong()
        } else {
            va.duration = (22000 + template.waitTime * 1000).toLong()
        }
        va.interpolator = LinearInterpolator()
        var curVal = value
        va.addUpdateListener {
            curVal = it.animatedValue as Int
            listener?.invoke(null, null, curVal, ExportStatus.PROGRESS, null)
        }

        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // onAnimationEnd also fires on cancel. Checking for 95 makes only a wait that ran
                // to the end count as a timeout.
                if (curVal == 95) {
                    setCountDownOver(true)
                    // If the server already accepted the request, the timeout is a failure.
                    // Otherwise OVER_TIME is reported, and the make path later turns its reply
                    // into a timeout error.
                    if (getHasUpFileFinish()) {
                        listener?.invoke(null, null, curVal, ExportStatus.FAIL, MakeVideoTimeoutException())
                    } else {
                        listener?.invoke(null, null, curVal, ExportStatus.OVER_TIME, null)
                    }
                }
            }
        })
        va.start()
        progressFake = va
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // The listener is cleared first: the view is already gone, and cancelling reports a
        // CANCEL that must not reach it. Cancel comes before release.
        listener = null
        // The native export is cancelled before its resources are released.
        controller?.cancelExport()
        controller?.release()
        progressFake?.cancel()
        fragment.lifecycle.removeObserver(this)
    }

    /**
     * OVER_TIME means the wait ran out before the server accepted the make request.
     */
    enum class ExportStatus {
        PROGRESS, OVER_TIME, FAIL, COMPLETE, CANCEL
    }

    /**
     * Reports template use and ignores both the result and any error.
     */
    fun tryUpUseLog(templateProductId: Long) {
        AppRetrofit.createSingle(ComApi::class.java).flatMap {
            it.saveTemplateUseLog(templateProductId.toString())
        }.subscribe({

        }, {

        })
    }

    /**
     * The make is not charged to the user: a user who is not VIP, on a paid template with a coin
     * price, after the share screen swapped it in (ValueHolder 3).
     */
    private fun isNotPay(): Boolean =
        !IapServiceHolder.isPro() && template.isNeedPay && template.virtualCurrencyPrice > 0 && ValueHolder.value == 3

    fun getImgUrls(): ArrayList<String>? {
        return imgUrls
    }

    fun getPaths(): ArrayList<String> {
        return paths
    }

    fun setImgUrls(imgUrls: ArrayList<String>?) {
        this.imgUrls = imgUrls
    }

    fun getStickerlist(): ArrayList<StickerInfoBean>? {
        return stickerlist
    }

    fun getDisablePretreatment(): Boolean? {
        return disablePretreatment
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun setDisablePretreatment(disablePretreatment: Boolean?) {
        this.disablePretreatment = disablePretreatment
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    /**
     * These accessors read and write the volatile flags shared by the wait animation and the make
     * request.
     */
    fun getHasUpFileFinish(): Boolean {
        return hasUpFileFinish
    }

    fun setHasUpFileFinish(hasUpFileFinish: Boolean) {
        this.hasUpFileFinish = hasUpFileFinish
    }

    fun getCountDownOver(): Boolean {
        return countDownOver
    }

    fun setCountDownOver(countDownOver: Boolean) {
        this.countDownOver = countDownOver
    }

}
