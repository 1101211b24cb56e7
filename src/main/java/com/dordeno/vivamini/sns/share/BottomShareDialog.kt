/*
 * A full-width dialog pinned to the bottom of the screen that hosts a ShareView. At construction
 * it wires the back button and the view's end listener to cancel() and forwards share clicks to
 * onShare. Given a template, it also hands the view action params, so sharing goes through
 * VideoShareAction. show() first fetches the template for videoModel, applies presenter params
 * from the result, and only then shows the dialog. dismiss() clears the listener on the download
 * task that applyShareParams obtained.
 */
package com.dordeno.vivamini.sns.share

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.ImageView
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.model.TemplateInfo
import com.dordeno.vivamini.sns.R
import com.dordeno.vivamini.sns.share.template.TemplateApi
import com.peltebex.plugin.retrofit.async4Api
import com.peltebex.plugin.retrofit.download.DownloadTask
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import com.velnonex.rxlifehelper.RxLifeHelper

class BottomShareDialog(
    private val hostActivity: Activity,
    val videoModel: ProjectMine? = null,
    template: TemplateInfo? = null,
    onShare: (shareSite: Int) -> Unit
) : Dialog(hostActivity, R.style.ActionSheetDialogStyle) {

    /**
     * Set by applyShareParams from the video source; dismiss clears its listener.
     */
    private var downloadTask: DownloadTask? = null

    init {
        setContentView(R.layout.view_bottom_share)

        window?.apply {
            setWindowAnimations(R.style.bottomAnimation)
            setGravity(Gravity.BOTTOM)
            // Full screen width in pixels, so the bottom-pinned sheet spans the display.
            attributes.width = hostActivity.resources.displayMetrics.widthPixels
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            cancel()
        }

        findViewById<ShareView>(R.id.svShare).onShareClick = {
            onShare(it)
        }
        // A finished share closes the dialog through cancel().
        findViewById<ShareView>(R.id.svShare).goShareEndListener = {
            cancel()
        }

        template?.let {
            findViewById<ShareView>(R.id.svShare).setShareParams(
                actionParams = VideoShareAction.ShareParams(
                    it.templateProductId.toString(),
                    it.coverStillUrl,
                    it.templateId,
                    it.title,
                    hostActivity.getString(R.string.template_default_des, it.title)
                )
            )
        }
    }

    @SuppressLint("CheckResult")
    override fun show() {
        // The dialog is shown on success and on error alike. On error resp is null and no
        // presenter params are applied, so the view keeps whatever was set at construction.
        requestTemplateInfo()
            .subscribe(BiConsumer { resp, t ->
                resp?.let {
                    // videoModel is non-null here, because a null videoModel makes
                    // requestTemplateInfo emit an error and resp is then null.
                    applyShareParams(it.data, videoModel!!)
                }
                if (hostActivity.isFinishing) {
                    return@BiConsumer
                }
                // Posting defers showing to a later UI pass. isFinishing is checked again inside,
                // because the activity may start finishing between the post and its run.
                hostActivity.window.decorView.post {
                    if (!hostActivity.isFinishing) {
                        super.show()
                    }
                }
            })
    }

    private fun requestTemplateInfo(): Single<ApiResult<TemplateInfo>> {
        return if (videoModel == null) {
            // With no video model, the Single fails at once and no request is made.
            Single.error(NullPointerException())
        } else TemplateApi::class.async4Api
            .flatMap { api ->
                api.getTemplate(videoModel.templateId)
            }.observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifeHelper.bindUntilViewDetach(findViewById<ImageView>(R.id.ivBack)))
    }

    private fun applyShareParams(t: TemplateInfo?, video: ProjectMine) {
        val videoSrc = video.videoSrc
        // Without a video source, no task and no presenter params are set. The template t may be
        // null, in which case its fields are passed as null.
        if (videoSrc == null) {
            return
        }
        downloadTask = DownloadTask.getOrCreate(videoSrc)

        // set share params
        findViewById<ShareView>(R.id.svShare).setShareParams(
            presenterParams = SharePresenter.ShareParams(
                downloadTask,
                video.videoSrc,
                video.id.toString(),
                video.posterSrc,
                t?.title,
                t?.shareText,
                t?.templateProductId,
                t?.templateId,
                t?.shareDouyinText
            )
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after dismissing so the task no longer holds a listener set through this dialog.
        downloadTask?.listener = null
    }
}
