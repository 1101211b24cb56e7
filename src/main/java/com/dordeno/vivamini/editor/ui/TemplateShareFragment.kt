/*
 * Plays a finished template video in a looping player and prepares the share view so the clip can
 * be shared, with download or upload progress shown on screen. setupViews reads the argument
 * bundle (template, projectMine, localFilePath, imgUrls, videoUrl) once, sets up listeners, and
 * then calls startDownloadAndShare. That method takes one of two paths. A locally rendered file
 * goes through shareDownloadedVideo, which uploads it when no remote URL is known yet. A remote
 * project video is downloaded with progress shown in tvDownLoadState. Both paths hand svShare
 * ShareParams built around the same DownloadTask, which the fragment owns until onDestroy.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.IntCache
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.VideoApi
import com.dordeno.vivamini.editor.api.VideoEditApi
import com.dordeno.vivamini.model.ExportProject
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.sns.share.SharePresenter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_export_share.*
import java.io.File

class TemplateShareFragment : Fragment() {
    /**
     * Lets the save-image dialog open automatically at most once after a share ends; the clickable
     * span in tvDownLoadState can still open it again later.
     */
    private var shareDialogPending = true
    /**
     * The same instance goes into every ShareParams built here, so the share view and this
     * fragment work with one download.
     */
    private val downloader = DownloadTask()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_export_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    /**
     * The listener is cleared before cancelling, so the progress callback, which touches views and
     * resources, is no longer attached once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloader.setListener(null)
        downloader.cancel()
    }

    private fun setupViews(view: View) {
        // A fragment created without arguments or without a template fails here, while projectMine
        // may be absent because it uses a safe cast.
        val arguments = arguments!!
        val localFilePath = arguments.getString("localFilePath")
        val projectMine = arguments.getSerializable("projectMine") as? ExportProject
        val template = arguments.getSerializable("template") as TemplateInfo
        EventTracker.trackVideoPvUv(template.title, template.templateId)
        svShare.setOnShareClick {
            val chanel = getShareChannelInfo(it)
            EventTracker.trackVideoShareClick(template.title, template.templateId, chanel)
        }
        // After a share finishes, the share is logged and the dialog is shown when the config flag
        // is on and the template type, parsed to Int, is in typeList. For example, type "3" with
        // typeList [3, 5] opens it once, and a null type gives contains(null), which is false.
        svShare.setGoShareEndListener {
            reportTemplateShare(template.templateId)
            val config = AppRouter.getAppConfig()
            if (config?.isVideo_share_pop_modal == true) {
                val list = AppRouter.getAppConfig()?.save_image_config?.typeList
                var contains = false
                if (list != null) {
                    contains = list.contains(template.type?.toInt())
                }
                if (contains) {
                    if (shareDialogPending) {
                        showExportDialog()
                        shareDialogPending = false
                    }
                }
            }
        }
        // True only when a local file path was passed, and it selects both local playback and the
        // share path that can upload.
        val addShareAndReport = localFilePath != null
        ivBack.setOnClickListener { activity?.onBackPressed() }
        tvBackHome.setOnClickListener {
            EventTracker.trackVideoReturnHomeClick(template.title, template.templateId)
            AppRouter.goHome(activity)
        }
        // The change button is hidden only when neither image URLs nor a local file were passed.
        if (arguments.getStringArrayList("imgUrls") == null &&
                localFilePath == null) {
            tvChange.visibility = View.GONE
        }
        tvChange.setOnClickListener { submitTemplate(template) }
        if (addShareAndReport) {
            val uri = Uri.fromFile(File(localFilePath))
            player.url = uri.toString()
        } else {
            player.url = projectMine?.videoSrc
        }
        svShare?.playTipAnimation()
        player.setLooping(true)
        // Registering the player as a lifecycle observer lets it follow the fragment's lifecycle
        // without explicit pause and release calls here.
        lifecycle.addObserver(player)
        startDownloadAndShare(addShareAndReport, template, projectMine, localFilePath)
    }

    /**
     * Fire-and-forget log request: both success and error are ignored, so a failure has no effect
     * on the UI.
     */
    fun reportTemplateShare(templateId: String) {
        AppRetrofit.createSingle(VideoApi::class.java).flatMap { o ->
            o.saveTemplateLog(templateId, "1001", "16")
        }.subscribe({ }, { })
    }

    /**
     * Maps a share command code to a tracking key and label. Codes 47 and 7 give the same pair,
     * and any unlisted code falls back to the generic pair.
     */
    private fun getShareChannelInfo(cmd: Int) : Pair<String, String> {
        when(cmd) {
            47 -> return Pair("share_wexin", "分享微信")
            11 -> return Pair("share_qq", "分享qq")
            6 -> return Pair("share_pengyouquan", "分享朋友圈")
            7 -> return Pair("share_wexin", "分享微信")
            50 -> return Pair("share_douyin", "分享抖音")
            53 -> return Pair("share_kuaishou", "分享快手")
        }
        return Pair("share", "分享")
    }

    @Suppress("ReplacePutWithAssignment")
    private fun startDownloadAndShare(addShareAndReport: Boolean, template: TemplateInfo, projectMine: ExportProject?, localFilePath: String?) {
        // Local-file path: the videoUrl chosen here is written back into arguments because
        // shareDownloadedVideo reads it from there. If there is no project and no videoUrl
        // argument, null is stored and the upload branch runs.
        if (addShareAndReport) {
            svShare.videoShare?.setUploadEnabled(true)
            val arguments = arguments!!
            val videoUrl = projectMine?.videoSrc ?: arguments.getString("videoUrl")
            arguments.putString("videoUrl", videoUrl)
            tvDownLoadState?.text = getString(R.string.saved_and_share)
            shareDownloadedVideo(template, localFilePath!!, projectMine)
        } else if (projectMine != null) {
            val downloadUrl = projectMine.videoSrc
            if (downloadUrl != null) {
                // The file name comes from the URL via getMiniName and the file is saved under the
                // registry's sub path.
                val fileName = UrlUtil.getMiniName(downloadUrl)
                downloader.downloadWithPermission(activity, downloadUrl, DownloadTask.registry.subPath, fileName)
                downloader.setListener(object : FileDownloader.ProgressListener {
                    override fun progress(url: String, tag: String?, progress: Int, status: DownloadStatus) {
                        // Every progress event rewrites the text and removes any icon. For
                        // example, progress 40 shows the formatted string followed by "%", and
                        // only a finished status adds the check icon back.
                        tvDownLoadState?.text = getString(R.string.video_auto_downloading, progress) + "%"
                        tvDownLoadState.setCompoundDrawables(null, null, null, null)
                        // DOWNLOADED and COMPLETE are both treated as success.
                        if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.COMPLETE) {
                            EventTracker.trackVideoDownloadState(template.title, template.templateId, "成功")
                            val drawable = resources.getDrawable(R.drawable.icon_circle_check_ok)
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                tvDownLoadState.setCompoundDrawables(drawable, null, null, null)
                            }
                            val list = AppRouter.getAppConfig()?.save_image_config?.typeList
                            var contains = false
                            if (list != null) {
                                contains = list.contains(template.type?.toInt())
                            }
                            if (contains) {
                                val text = getString(R.string.saved_and_look_img)
                                // The string resource must contain both bracket characters,
                                // because the span range comes from indexOf, and -1 for a missing
                                // bracket gives an invalid range.
                                val spanText = SpannableString(text)
                                // The part between the brackets opens the save-image dialog
                                spanText.setSpan(object : ClickableSpan(){
                                    override fun updateDrawState(ds: TextPaint) {
                                        super.updateDrawState(ds)
                                        ds.color = resources.getColor(R.color.color_fe3e42)
                                        ds.isUnderlineText = false
                                    }
                                    override fun onClick(widget: View) {
                                        showExportDialog()
                                    }

                                }, text.indexOf("【"), text.indexOf("】") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // LinkMovementMethod is what delivers taps to the ClickableSpan,
                                // and the transparent highlight stops the tapped range from being
                                // tinted.
                                tvDownLoadState.setHighlightColor(resources.getColor(android.R.color.transparent))
                                tvDownLoadState.movementMethod = LinkMovementMethod.getInstance()
                                tvDownLoadState?.text = spanText
                            } else {
                                tvDownLoadState?.text = getString(R.string.saved_and_share)
                            }
                        } else if (status == DownloadStatus.FAIL) {
                            EventTracker.trackVideoDownloadState(template.title, template.templateId, "失败")
                        }
                    }
                })
                // Share params are set as soon as the download starts, using the project poster,
                // so sharing does not wait for the download to finish.
                svShare.setShareParams(SharePresenter.ShareParams(downloader, downloadUrl, projectMine.id.toString(),
                        projectMine.posterSrc, template.title, template.shareText, template.templateProductId, template.templateId, template.shareDouyinText))
            }
        }
    }

    /**
     * The dialog opens only while attached to an activity and only when the project yields an
     * intId, and the template is read from arguments again.
     */
    private fun showExportDialog() {
        activity?.let { act ->
            getProjectId()?.let{ projectId ->
                val template = arguments?.getSerializable("template") as TemplateInfo
                val dialog = SaveImageDialog(act, projectId, template.title, template.templateId)
                dialog.show()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun submitTemplate(template: TemplateInfo) {
        // Asks the server to swap the template, delivers the result on the main thread and is
        // disposed with the fragment through untilDestroy.
        VideoApi::class.async4Api
                .flatMap { api -> api.changeTemplate(template.templateId, null) }
                .observeOn(AndroidSchedulers.mainThread())
                .untilDestroy(this)
                .subscribe({ response ->
                    val data = response.data
                    // With no data, a toast appears only for a non-zero code, so code 0 without
                    // data is silently ignored.
                    if (data == null) {
                        if (response.code != 0) {
                            ToastUtil.showToast(AppContext.getApplication(), response.message)
                        }
                    } else {
                        // Only an ExportActivity host is updated. The new template and the image
                        // URLs are put into its intent before showDefaultFragment is called.
                        val exportActivity = activity as? ExportActivity
                        if (null != exportActivity) {
                            exportActivity.intent?.putExtra("template", response.data)
                            IntCache.setValue(3)
                            exportActivity.intent?.putExtra("imgUrls", arguments?.getStringArrayList("imgUrls"))
                            EventTracker.trackVideoChangeClick(data.title, data.templateId)
                            exportActivity.showDefaultFragment()
                        }
                    }
                }, { it.printStackTrace() })
    }

    /**
     * Returns true when the press was consumed by leaving fullscreen. Otherwise it tracks the
     * return and returns false so the caller goes on handling back, and it never returns null.
     */
    fun handleBackPress(): Boolean? {
        if (player.isFullScreen) {
            player.isFullScreen = false
            return true
        }
        (arguments?.getSerializable("template") as? TemplateInfo)?.let {
            EventTracker.trackVideoReturn(it.title, it.templateId)
        }
        return false
    }

    fun getProjectId(): Long? {
        return (arguments?.getSerializable("projectMine") as? ExportProject)?.intId
    }

    @Suppress("ReplacePutWithAssignment")
    @SuppressLint("CheckResult")
    private fun shareDownloadedVideo(template: TemplateInfo, localPath: String, project: ExportProject?) {
        // This is the videoUrl that startDownloadAndShare stored in arguments.
        val url = arguments!!.getString("videoUrl")
        downloader.download(localPath, "")
        // When a remote URL exists, nothing is uploaded. With a project, its videoSrc and id are
        // used and progress jumps to 100, and without one the id stays null.
        if (url != null) {
            if (project != null) {
                svShare.setShareParams(SharePresenter.ShareParams(downloader, project.videoSrc, project.id.toString(),
                        template.coverStillUrl, template.title, template.shareText, template.templateProductId, template.templateId, template.shareDouyinText))
                svShare.videoShare?.progressListener?.invoke(100)
            } else {
                svShare.setShareParams(SharePresenter.ShareParams(downloader, url, null, template.coverStillUrl,
                        template.title, template.shareText, template.templateProductId, template.templateId, template.shareDouyinText))
            }
        } else {
            // Upload path: each upload status reports progress capped at 99, so a finished upload
            // of percent 100 still shows 99 until the server info returns. COMPLETE emits the
            // uploaded URL, and FAIL posts -1 to the UI thread through the decor view.
            FileUploader.uploadObservable(localPath, UrlUtil.getMiniName(localPath))
                    .flatMap { status ->
                        Observable.create<String> { emitter ->
                            svShare.videoShare
                                    ?.progressListener?.invoke(Math.min(99, status.percent))
                            if (status.status == DownloadStatus.COMPLETE) {
                                emitter.onNext(status.url!!)
                            } else if (status.status == DownloadStatus.FAIL) {
                                activity?.window?.decorView?.post {
                                    svShare.videoShare
                                            ?.progressListener?.invoke(-1)
                                }
                            }
                        }
                    }.flatMap { url ->
                        val duration = player.during
                        VideoEditApi.getVideoInfo(url, duration, template.templateProductId).toObservable()
                    }.observeOn(AndroidSchedulers.mainThread())
                    .untilDestroy(this)
                    .subscribe({ response ->
                        val data = response.data
                        // A response without data is reported to the share view as -1, the same
                        // value used on every failure branch.
                        if (data == null) {
                            svShare.videoShare
                                    ?.progressListener?.invoke(-1)
                        } else {
                            // The resolved server URL is written back into arguments so later
                            // reads of videoUrl see it.
                            arguments!!.putString("videoUrl", data.videoSrc)
                            svShare.setShareParams(SharePresenter.ShareParams(downloader, data.videoSrc,
                                    data.id.toString(), template.coverStillUrl, template.title, template.shareText, template.templateProductId,
                                    template.templateId, template.shareDouyinText))
                            svShare.videoShare
                                    ?.progressListener?.invoke(100)
                        }
                    }, {
                        // Any error in upload or lookup is printed and reported as -1.
                        it.printStackTrace()
                        svShare.videoShare
                                ?.progressListener?.invoke(-1)
                    })
        }
    }
}
