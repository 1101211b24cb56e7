/*
 * Plays an exported or saved video in a looping player and wires up the share view, the back, home
 * and remake buttons, and a change-template action. initView reads the fragment arguments and
 * starts playback. These are a required template, an optional projectMine, a local file path and
 * image URLs. It then runs tryShareReady and asks the server for a next template. tryShareReady
 * either puts a VIP cover over the share row that leads to showIap and the charge dialog, or it
 * gets the video ready to share. A local file is uploaded, or first copied, and a remote videoSrc
 * is downloaded. Payment results return through absListener, which runs the coinBack stored by
 * showChargeDialog. The fragment's arguments are rewritten in place ("videoUrl", "localFilePath")
 * so that later calls see what earlier ones produced.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.base.tools.RequestCodes
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.ValueHolder
import com.dordeno.base.tools.postOnMainThread
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.DensityUtils2
import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.plugin.videoplayer.VideoPlayer
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.editor.api.TemplateManager
import com.dordeno.vivamini.editor.utils.VideoRecordManger
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.iap.IapResultListener
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.dordeno.vivamini.sns.share.SharePresenter
import com.dordeno.jallarix.sdk.utils.FileUtil
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_export_share.*
import java.io.File
import java.lang.ref.WeakReference

class ShareFragment : Fragment() {
    /**
     * Holds the dialog from showAdOrVipDialog weakly, so this field does not keep the dialog alive
     * after it is closed.
     */
    private var weakDialog: WeakReference<Dialog>? = null
    /**
     * Wrapper that showSaveImgImg adds to the activity's content view. While it is non-null no
     * second button is added, and removeSaveImg clears it.
     */
    var imgSaveView: View? = null
    @Volatile
    private var nextTemplate: TemplateInfo? = null
    /**
     * Pro state captured when the fragment is created. tryShareReady compares it with the current
     * state to see whether the user turned pro in the meantime.
     */
    private var isProNow = IapServiceHolder.isPro()
    /**
     * Stored by showChargeDialog only when the price is not "0". absListener runs it after a
     * successful payment, and onDestroy clears it.
     */
    private var coinBack: (() -> Unit)? = null
    /**
     * Set after a paid unlock so that tryShareReady lifts the VIP cover. The template-switch paths
     * reset it before changing template.
     */
    private var hasPay = false
    private var firstShare = true
    private var hasStartDown = false
    /**
     * One task per fragment. It downloads a remote video or wraps a local file, and it is handed
     * to every ShareParams so the share view reads the video from it. onDestroy cancels it.
     */
    private var downloadCacheIns = DownloadTask()
    val TAG = "ShareFragment"
    /**
     * Registered in showChargeDialog and removed in onDestroy. A failed payment does nothing; only
     * a success runs coinBack.
     */
    var absListener: IapResultListener = object : IapResultListener() {
        override fun onPayResult(payScene: Int, isPaySucc: Boolean, productId: String?, sceneSubInfo: String?) {
            if (isPaySucc) {
                coinBack?.invoke()
            }
        }
    }
    private var tryShare: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_export_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The double-bang means the fragment must be created with arguments. "template" uses a
        // hard cast, so it must be present and be a TemplateInfo; localFilePath and projectMine
        // may be missing.
        val videoPath = arguments!!.getString("localFilePath")
        val projectMine = arguments!!.getSerializable("projectMine") as? ProjectMine
        val template = arguments!!.getSerializable("template") as TemplateInfo
        EventTracker.trackVideoPvUv(template.title, template.templateId)


        // The callback argument is a share channel id, which getShareTitle turns into the event
        // key and label.
        svShare.onShareClick = {
            EventTracker.trackVideoShareClick(template.title, template.templateId, getShareTitle(it))
        }
        // After a share completes, the server is told that this template was shared.
        svShare.goShareEndListener = {
            tryUpUseShare(template.templateId)
        }

        // A local path means a freshly exported file. Without one, the player streams
        // projectMine.videoSrc, which may itself be null.
        val isLocalFile = videoPath != null
        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        tvBackHome.setOnClickListener {
            EventTracker.trackVideoReturnHomeClick(template.title, template.templateId)
            AppRouter.goHomeEffect(activity)
        }
        tvRemake?.setOnClickListener {
            AppRouter.goDetailPage(activity, template.templateProductId?.toString(), null, null)
            activity?.finish()
        }
        val imgUrls = arguments?.getStringArrayList("imgUrls")
        // With neither image URLs nor a local path, the screen shows an existing project, the same
        // test comeFromMy uses. Change controls and download status are hidden and remake is
        // offered instead.
        if (imgUrls == null && videoPath == null) {
            ivChange.visibility = View.GONE
            tvRemake?.visibility = View.VISIBLE
            tvDownLoadState.visibility = View.GONE
            lavChange.visibility = View.GONE
        }
        ivChange.setOnClickListener {
            gotoChangeTemplate(template)
        }
        // A disabled view receives no clicks, so this listener does nothing until the view is
        // enabled.
        lavChange.isEnabled = false
        lavChange?.setOnClickListener {
            gotoChangeTemplate(template)
        }
        if (isLocalFile) {
            player.setUrl(Uri.fromFile(File(videoPath)).toString())
        } else {
            player.setUrl(projectMine?.videoSrc)
        }
        tvVipTemplate.setOnClickListener {
            if (activity != null) {
                showIap(template, isLocalFile, projectMine, videoPath, true)
            }
        }
        // The id comes from the projectMine argument; without one, no record call is made.
        val videoId = getVideoId()
        if (videoId != null) {
            VideoRecordManger.videoOperate(videoId)
        }
        player.setLooping(true)
        // The player is registered as an observer so it receives this fragment's lifecycle events.
        lifecycle.addObserver(player)

        tryShareReady(isLocalFile, template, projectMine, videoPath)
        // The null check only passes when the host is an ExportActivity. The counter then grows by
        // one each time this fragment is built, and gotoChangeTemplate and getNextTemplate read
        // it.
        if ((activity as? ExportActivity)?.changeCount != null) {
            (activity as? ExportActivity)!!.changeCount += 1
        }
        // Captures initView's local values so tryShareReady can be run again with the same inputs.
        tryShare = {
            tryShareReady(isLocalFile, template, projectMine, videoPath)
        }
        // Runs after the counter increment, so the request carries the updated count.
        getNextTemplate(template)
    }

    private fun gotoChangeTemplate(template: TemplateInfo) {
        val settingUpInfo = AppRouter.getSettingUpInfo()
        if (settingUpInfo != null) {
            val isShowChange = settingUpInfo.isShow_change_modal
            if (isShowChange) {
                val count = (activity as? ExportActivity)?.changeCount ?: 0
                // The gate only applies when the server setting asks for the modal and the user is
                // not pro. Counts that are multiples of 3 show the ad/VIP dialog instead of
                // switching, for example 3 or 6, or 0 when the host is not an ExportActivity.
                // Otherwise the switch goes ahead.
                if (count % 3 == 0 && !IapServiceHolder.isPro()) {
                    showAdOrVipDialog()
                    return
                }
            }
        }
        hasPay = false
        tryChangeTemplate()
    }

    @SuppressLint("CheckResult")
    private fun getNextTemplate(template: TemplateInfo) {
        // The hard cast to ExportActivity runs inside the stream. With another host it throws
        // there, and the empty error handler swallows it.
        val api = ComApi::class.async4Api
                .flatMap {
                    val templateId = (activity as ExportActivity).firstTemplateId
                    // A layoutType of "2" is sent as vertical.
                    val isVertical = template.layoutType == "2"
                    // Without projectMine the mine id goes out as an empty string.
                    val mineId = getVideoId()?.toString() ?: ""
                    val changeCount = (activity as? ExportActivity)?.changeCount ?: 1
                    it.tryChangeTemplate(templateId, isVertical, mineId, changeCount)
                }
                .observeOn(AndroidSchedulers.mainThread())
        api.untilDestroy(this)
                .subscribe({ result ->
                    if (result.data == null) {
                        // A reply with no data shows the server message only for a nonzero code,
                        // and nextTemplate keeps its previous value.
                        if (result.code != 0) {
                            ToastUtil.showToast(AppContext.getApplication(), result.message ?: "")
                        }
                        return@subscribe
                    }
                    nextTemplate = result.data
                    // Projects opened from the user's own list never show the change button,
                    // whatever the server returned.
                    if (comeFromMy()) {
                        ivChange.visibility = View.GONE
                    } else if (nextTemplate == null) {
                        ivChange.visibility = View.GONE
                    } else {
                        ivChange.visibility = View.VISIBLE
                    }
                }, { })
    }

    private fun comeFromMy(): Boolean {
        // True only when neither image URLs nor a local path was passed, which marks an existing
        // project rather than a new export.
        return arguments?.getStringArrayList("imgUrls") == null
                && arguments?.getString("localFilePath") == null

    }

    @SuppressLint("CheckResult")
    internal fun showIap(template: TemplateInfo, isLocalFile: Boolean, projectMine: ProjectMine?, videoPath: String?, needRemove: Boolean) {
        // Pro users skip everything. For a non-advanced template the charge flow runs only when
        // ValueHolder.value is 3, which tryChangeTemplate sets on every switch.
        if (!IapServiceHolder.isPro()) {
            if (!template.makeAdvance) {
                val value = ValueHolder.value
                if (value == null || value != 3) {
                    return
                }
            }
            // Only paid templates with a positive coin price go further. Pay info is fetched
            // first; its value is not used and errors are dropped.
            if ("0" != template.needPay && template.virtualCurrencyPrice > 0) {
                IapServiceHolder.getPayInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            showChargeDialog(template.virtualCurrencyPrice.toString()) {
                                // After payment the fragment marks itself paid, tells the server,
                                // and reruns tryShareReady, which now skips the cover because
                                // hasPay is true.
                                hasPay = true
                                payVideo()
                                tryShareReady(isLocalFile, template, projectMine, videoPath)
                            }
                        }, { })
            }
        }

    }

    internal fun showChargeDialog(virtualCurrencyPrice: String?, coinBack: (() -> Unit)? = null) {
        val extras = Bundle()
        extras.putString("virtualCurrencyPrice", virtualCurrencyPrice)
        (arguments!!.getSerializable("template") as? TemplateInfo)?.let {
            extras.putString("templateId", it.templateId)
        }

        // A price of "0" stores no callback. The call from showAdOrVipDialog therefore opens the
        // charge screen without any follow-up here.
        if ("0" != virtualCurrencyPrice) {
            this.coinBack = coinBack
        }
        IapServiceHolder.addListener(absListener)
        // The result comes back through onActivityResult under iapRequestCode.
        IapServiceHolder.showChargeDialog(activity, extras, RequestCodes.iapRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with PaySuccess true is forwarded, together with goodsId and
        // templateId.
        if (resultCode == Activity.RESULT_OK) {
            if (RequestCodes.iapRequestCode == requestCode && data != null) {
                val pay = data.getBooleanExtra("PaySuccess", false)
                if (pay) {
                    val goodsId = data.getStringExtra("goodsId")
                    val templateId = data.getStringExtra("templateId")
                    IapServiceHolder.notifyPaySuccess(goodsId, templateId)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun payVideo() {
        // Fire-and-forget: the result and any error are ignored. Without projectMine the id sent
        // is an empty string.
        AppRetrofit.createSingle(ComApi::class.java)
                .flatMap {
                    it.payVideo(getVideoId()?.toString() ?: "")
                }
                .subscribe({ }, { })
    }

    private fun showAdOrVipDialog() {
        activity?.also { activity ->
            val builder = ImgMessaeDialog.Builder()
            builder.message = getString(R.string.need_look_ad_to_continue)
            builder.msgGravity = Gravity.START
            builder.cancelText = getString(R.string.vip_no_ad)
            builder.positiveText = getString(R.string.look_ad)
            builder.type = 2
            // The cancel button, labelled with the VIP text, opens the charge screen. The positive
            // button switches template without any payment.
            builder.onCancel = {
                showChargeDialog("0")
            }
            builder.onPositive = {
                hasPay = false
                tryChangeTemplate()
            }
            val dialog = builder.build(activity)
            dialog.show()
            weakDialog = WeakReference(dialog)
        }
    }

    fun tryUpUseShare(templateId: String) {
        // Fire-and-forget; the response and errors are discarded.
        AppRetrofit.createSingle(ComApi::class.java)
                .flatMap { it.upUseShare(templateId) }
                .subscribe({ }, { })
    }

    private fun getShareTitle(i: Int): Pair<String, String> {
        // Maps a channel id to an (event key, label) pair. 7 and 47 give the same pair, and any
        // other id falls back to the generic share pair.
        return when (i) {
            6 -> Pair("share_pengyouquan", "分享朋友圈")
            7 -> Pair("share_wexin", "分享微信")
            11 -> Pair("share_qq", "分享qq")
            47 -> Pair("share_wexin", "分享微信")
            50 -> Pair("share_douyin", "分享抖音")
            53 -> Pair("share_kuaishou", "分享快手")
            else -> Pair("share", "分享")
        }
    }

    internal fun tryShareReady(isLocalFile: Boolean, template: TemplateInfo, projectMine: ProjectMine?, videoPath: String?) {
        val settingUpInfo = AppRouter.getSettingUpInfo()
        if (settingUpInfo != null) {
            val imgConfig = settingUpInfo.save_image_config
            if (imgConfig != null) {
                val types = imgConfig.typeList
                if (types != null) {
                    // template.type is parsed as an integer, so a non-numeric type throws
                    // NumberFormatException here. A null type looks up null in the list.
                    if (types.contains(if (template.type != null) Integer.parseInt(template.type) else null)) {
                        showSaveImgImg()
                    }
                }
            }
        }

        if (!IapServiceHolder.isPro()) {
            // only advanced templates or value 3 need the pay check
            var needPayCheck = true
            if (!template.makeAdvance) {
                val value = ValueHolder.value
                if (value == null || value != 3) {
                    needPayCheck = false
                }
            }
            // The cover shows only when every condition holds. For example, an advanced template
            // priced 10 that is unpaid and was opened from an export gets the cover; after payment
            // hasPay is true and the check passes.
            if (needPayCheck && "0" != template.needPay && template.virtualCurrencyPrice > 0 && !hasPay && !comeFromMy()) {
                ivBgVip.visibility = View.VISIBLE
                tvVipTemplate.visibility = View.VISIBLE
                // Sharing is blocked: the VIP cover lies over the share row and a click on it
                // opens the purchase flow. The early return skips all saving and uploading.
                ivBgVip.setOnClickListener {
                    showIap(template, isLocalFile, projectMine, videoPath, true)
                }
                return
            }
        }
        // Reaching this point also clears a cover left by an earlier call, as happens on the rerun
        // after payment.
        ivBgVip.visibility = View.GONE
        tvVipTemplate.visibility = View.GONE
        ivBgVip.setOnClickListener(null)

        // Set here but read nowhere else in this class.
        hasStartDown = true
        if (isLocalFile) {//复制一份
            // The local video is shared once it is uploaded.
            svShare.videoShare?.uploadEnabled = true
            // Keeps the project's videoSrc if there is one, otherwise the earlier videoUrl.
            // tryUploadLocalVideo skips the upload when this value is present.
            arguments!!.putString("videoUrl", projectMine?.videoSrc ?: arguments!!.getString("videoUrl"))
            tvDownLoadState?.text = getString(R.string.saved_and_share)
            try {
                if (!comeFromMy()) {
                    var canUpload = true
                    if (!IapServiceHolder.isPro()) {
                        var needPayCheck = true
                        if (!template.makeAdvance) {
                            val value = ValueHolder.value
                            if (value == null || value != 3) {
                                needPayCheck = false
                            }
                        }

                        // After a paid unlock of a checked template, the file is copied before
                        // being uploaded instead of being uploaded directly.
                        if (needPayCheck && hasPay) {
                            canUpload = false
                        }
                    }
                    // The file is uploaded directly only if no copy is required and the user was
                    // pro at creation or is still not pro. A user who became pro during this
                    // screen gets the copy path (isProNow false, isPro() true).
                    if (canUpload && (isProNow || !IapServiceHolder.isPro())) {
                        tryUploadLocalVideo(template, videoPath!!, projectMine)
                    } else {
                        // The copy is placed in the download directory under a name derived from
                        // videoSrc, or from the local path when there is no videoSrc.
                        val copyedFile = "${DownloadTask.downloadDir}/${FileNameUtils.getCopyName(projectMine?.videoSrc ?: videoPath)}"
                        val targetFile = File(copyedFile)
                        val copyRunnable: () -> Unit = copy@{
                            val copyFile = FileUtil.copyFile(videoPath, copyedFile)
                            // A failed copy is reported to the share view as progress -1.
                            if (copyFile == null) {
                                svShare.videoShare?.progressListener?.invoke(-1)
                                return@copy
                            }
                            // Later reads of the argument see the copy instead of the original
                            // file.
                            arguments!!.putString("localFilePath", copyedFile)
                            tryUploadLocalVideo(template, copyedFile, projectMine)
                            Log.e("ShareFragment", "tryShareReady $copyFile")
                            // The copy is passed to the media scanner so the system media store
                            // picks it up.
                            com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils.refresh(context, targetFile)
                        }
                        // The copy runs later on the main thread, not within this call.
                        postOnMainThread(copyRunnable)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Nothing is downloaded or shared when projectMine or its videoSrc is null.
            projectMine?.videoSrc?.also {
                val downVideoDest = FileNameUtils.getName(it)
                downloadCacheIns.listener = object : FileDownloader.ProgressListener {
                    override fun progress(url: String, filePath: String?, percent: Int, status: DownloadStatus) {
                        tvDownLoadState?.text = getString(R.string.video_auto_downloading, percent) + "%"
                        tvDownLoadState.setCompoundDrawables(null, null, null, null)
                        // DOWNLOADED and COMPLETE both count as success. FAIL is tracked, and
                        // other statuses only update the percentage.
                        if (status != DownloadStatus.DOWNLOADED && status != DownloadStatus.COMPLETE) {
                            if (status == DownloadStatus.FAIL) {
                                EventTracker.trackVideoDownloadState(template.title, template.templateId, "失败")
                            }
                        } else {
                            EventTracker.trackVideoDownloadState(template.title, template.templateId, "成功")
                            val drawable = resources.getDrawable(R.drawable.icon_circle_check_ok)
                            if (drawable != null) {
                                // setCompoundDrawables uses the drawable's bounds, so the bounds
                                // must be set before it is called.
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                tvDownLoadState.setCompoundDrawables(drawable, null, null, null)
                            }
                            tvDownLoadState?.text = getString(R.string.saved_and_share)
                        }
                    }
                }
                downloadCacheIns.downloadWithPermission(activity, it, DownloadTask.downloadDir, downVideoDest)
                // Share parameters are set at once, before the download finishes; the share view
                // reads the file from downloadCacheIns.
                svShare.setShareParams(SharePresenter.ShareParams(downloadCacheIns, it,
                        projectMine.id, projectMine.posterSrc, template.title, template.shareText,
                        template.templateProductId, template.templateId, template.shareDouyinText))
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showSaveImgImg() {
        val activity = activity
        // Adds a 44x75 dp button anchored bottom-right, 167 dp above the bottom and 10 dp from the
        // right. It is wrapped in a RelativeLayout on the activity's content view. The imgSaveView
        // check stops a second copy.
        if (context != null && imgSaveView == null) {
            val saveView = View.inflate(context, R.layout.view_save_img, null)
            var layout: ViewGroup? = null
            val layoutParams = RelativeLayout.LayoutParams(DensityUtils2.dpToPx(44f), DensityUtils2.dpToPx(75f))
            layoutParams.bottomMargin = DensityUtils2.dpToPx(167f)
            layoutParams.rightMargin = DensityUtils2.dpToPx(10f)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            saveView.layoutParams = layoutParams

            layout = activity?.findViewById(android.R.id.content)

            val rl = RelativeLayout(context)
            rl.addView(saveView)
            imgSaveView = rl
            layout?.addView(imgSaveView)
            AppRetrofit.createSingle(ComApi::class.java).flatMap {
                // The click handler is attached only after this request succeeds. On error the
                // button stays visible but does nothing.
                it.getUpLoadImg(getVideoId())
            }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        saveView.setOnClickListener { showSaveImgDialog() }
                    }, { })
        }
    }

    internal fun showSaveImgDialog() {
        activity?.let {
            // Needs both an activity and a video id. The dialog's callback removes the floating
            // button.
            getVideoId()?.let { mineId ->
                val templateInfo = arguments?.getSerializable("template") as TemplateInfo
                SaveImgDialog(it, mineId, templateInfo.title ?: "", templateInfo.templateId ?: "") {
                    removeSaveImg()
                }.show()
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun tryChangeTemplate() {
        // The floating button is removed first. The switch itself happens only in an
        // ExportActivity that already has a nextTemplate; otherwise nothing else happens.
        removeSaveImg()
        (activity as? ExportActivity)?.let { exportActivity ->
            nextTemplate?.also {
                exportActivity?.intent?.putExtra("template", nextTemplate)
                // Setting 3 makes the pay checks in the next fragment apply even to templates that
                // are not advanced.
                ValueHolder.value = 3
                exportActivity?.intent?.putExtra("imgUrls", arguments?.getStringArrayList("imgUrls"))
                EventTracker.trackVideoChangeClick(nextTemplate?.title, nextTemplate?.templateId)
                val player = exportActivity?.findViewById<VideoPlayer>(R.id.player)
                player?.visibility = View.GONE
                // The player is hidden before goExport so the old video is not shown during the
                // new export.
                exportActivity?.goExport()
            }

        }
    }

    private fun removeSaveImg() {
        val layout = activity?.findViewById<ViewGroup>(android.R.id.content)
        // Once imgSaveView is null, further calls do nothing.
        if (imgSaveView != null && layout != null) {
            layout.removeView(imgSaveView)
            imgSaveView = null
        }
    }

    @SuppressLint("CheckResult")
    private fun tryUploadLocalVideo(template: TemplateInfo, filePath: String, projectMine: ProjectMine?) {
        val oldVideoSrc = arguments!!.getString("videoUrl")
        // The local file stands as the finished download the share reads.
        downloadCacheIns.downloadTo(filePath, null, FileNameUtils.getName(filePath))
        // An existing videoUrl means the video is already on the server, so no upload happens.
        // Only the projectMine case reports 100% progress.
        if (oldVideoSrc != null) {
            if (projectMine != null) {
                svShare.setShareParams(SharePresenter.ShareParams(downloadCacheIns, projectMine.videoSrc, projectMine.id,
                        template.coverStillUrl, template.title, template.shareText,
                        template.templateProductId, template.templateId, template.shareDouyinText))
                svShare.videoShare?.progressListener?.invoke(100)
            } else {
                svShare.setShareParams(SharePresenter.ShareParams(downloadCacheIns, oldVideoSrc, null,
                        template.coverStillUrl, template.title, template.shareText,
                        template.templateProductId, template.templateId, template.shareDouyinText))
            }
        } else {
            val videoDest = FileNameUtils.getName(filePath)
            UploadManager
                    .uploadWithProgress(filePath, videoDest)
                    .flatMap { upload ->
                        // A failed upload is reported to the share view as progress -1.
                        svShare.videoShare?.progressListener?.invoke(if (upload.status == DownloadStatus.FAIL) -1 else upload.percent)
                        val url = upload.url
                        // Progress events without a URL end here, so only the event that carries
                        // the uploaded URL reaches uploadVideo.
                        if (url.isNullOrEmpty()) Observable.empty<String>() else Observable.just(url)
                    }
                    .flatMap {
                        // The player's during value is sent as the video duration.
                        TemplateManager.uploadVideo(it, player.during, template.templateProductId, false).toObservable()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .untilDestroy(this)
                    .subscribe({
                        if (it.data == null) {
                            svShare.videoShare?.progressListener?.invoke(-1)
                        } else {
                            val data = it.data
                            // Storing the uploaded URL means any later call takes the no-upload
                            // branch above.
                            arguments!!.putString("videoUrl", data.videoSrc)
                            svShare.setShareParams(SharePresenter.ShareParams(downloadCacheIns, data.videoSrc, data.id,
                                    template.coverStillUrl, template.title, template.shareText,
                                    template.templateProductId, template.templateId, template.shareDouyinText))
                            svShare.videoShare?.progressListener?.invoke(100)
                        }
                    }, { svShare.videoShare?.progressListener?.invoke(-1) })
        }
    }

    fun backPressed(): Boolean? {
        // Returns true when the press was used to leave full screen. False lets the host carry on
        // with its own back handling.
        if (player.isFullScreen()) {
            player.setFullScreen(false)
            return true
        }
        (arguments?.getSerializable("template") as? TemplateInfo)?.let {
            EventTracker.trackVideoReturn(it.title, it.templateId)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        removeSaveImg()
        IapServiceHolder.removeListener(absListener)
        coinBack = null
        // The listener, which touches views, is detached before the task is cancelled so it is not
        // left attached to the task.
        downloadCacheIns.listener = null
        downloadCacheIns.cancel()
    }

    /**
     * Returns null when there is no VideoInfo argument. Callers that check for null
     * skip their work.
     */
    fun getVideoId(): Long? {
        (arguments?.getSerializable("projectMine") as? ProjectMine)?.let {
            // The id is the intId of the projectMine argument.
            return it.intId
        }
        return null
    }
}
