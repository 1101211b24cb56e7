/*
 * Shows a full-width bottom sheet wrapping a ShareView. The constructor configures it from
 * optional template info or plain text, and show configures it again once template details for
 * data have been fetched. show subscribes to loadTemplate, binds the video share parameters from
 * the result, and only then displays the sheet on the activity's decor view queue. A bound video
 * source yields a DownloadTask kept in request, whose listener is cleared on dismiss. Share clicks
 * reach onShare as channel ints, and both the back button and the end of a share cancel the
 * dialog.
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
import com.velnonex.rxlifehelper.RxLifeHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer

class ShareDialog(
        private val activity: Activity,
        val data: ProjectMine? = null,
        templateInfo: TemplateInfo? = null,
        text: String? = null,
        onShare: ((Int) -> Unit)
) : Dialog(activity, R.style.ActionSheetDialogStyle) {

    /**
     * Set only in bindShareParams, so it stays null when no video source was bound.
     */
    private var request: DownloadTask? = null

    init {
        setContentView(R.layout.view_bottom_share)
        window?.apply {
            setWindowAnimations(R.style.bottomAnimation)
            setGravity(Gravity.BOTTOM)
            attributes.width = activity.resources.displayMetrics.widthPixels
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            cancel()
        }
        findViewById<ShareView>(R.id.svShare).apply {
            onShareClick = {
                onShare(it)
            }
            goShareEndListener = {
                cancel()
            }
        }

        // templateInfo and text are independent: when both are given, setShareParams is called
        // twice, once with action parameters and once with presenter parameters.
        templateInfo?.let {
            findViewById<ShareView>(R.id.svShare).setShareParams(
                actionParams = VideoShareAction.ShareParams(
                    effectProductId = it.templateProductId.toString(),
                    imgUrl = it.coverStillUrl,
                    templateId = it.templateId,
                    templateTitle = it.title,
                    title = activity.getString(R.string.template_default_des, it.title)
                )
            )
        }

        text?.let {
            findViewById<ShareView>(R.id.svShare).setShareParams(
                presenterParams = SharePresenter.ShareParams(
                    description = it
                )
            )
        }
    }

    /**
     * Combines the video from videoInfo with the optional template fields; with a null
     * templateInfo, every template field is passed as null.
     */
    private fun bindShareParams(templateInfo: TemplateInfo?, videoInfo: ProjectMine) {
        // Without a video source, no DownloadTask is created and no video share params are set.
        val videoSrc = videoInfo.videoSrc ?: return

        request = DownloadTask.getOrCreate(videoSrc)
        findViewById<ShareView>(R.id.svShare).setShareParams(
                presenterParams = SharePresenter.ShareParams(
                        request,
                        videoSrc,
                        videoInfo.id.toString(),
                        videoInfo.posterSrc,
                        templateInfo?.title,
                        templateInfo?.shareText,
                        templateInfo?.templateProductId,
                        templateInfo?.templateId,
                        templateInfo?.shareDouyinText
                )
        )
    }

    @SuppressLint("CheckResult")
    override fun show() {
        // The error argument is ignored: on failure data is null, nothing is bound, and the sheet
        // is still shown. The !! on data is reached only on success, and loadTemplate fails
        // whenever data is null, so it does not throw here.
        loadTemplate().subscribe(BiConsumer { data: ApiResult<TemplateInfo>?, _: Throwable? ->
            data?.let { bindShareParams(it.data, this@ShareDialog.data!!) }
            if (!activity.isFinishing) {
                // isFinishing is checked again inside the post because the activity may start
                // finishing between scheduling and running it.
                this@ShareDialog.activity.window.decorView.post{
                    if (!this@ShareDialog.activity.isFinishing) {
                        super.show()
                    }
                }
            }
        })
    }

    /**
     * With no project the Single fails at once, so show skips binding. Otherwise the template for
     * data.templateId is fetched, delivered on the main thread, and bound to the ivBack view
     * through RxLifeHelper.bindUntilViewDetach.
     */
    private fun loadTemplate(): Single<ApiResult<TemplateInfo>> =
            if (data == null) {
                Single.error(NullPointerException())
            } else {
                TemplateApi::class.async4Api
                        .flatMap { api -> api.getTemplate(data.templateId) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifeHelper.bindUntilViewDetach(findViewById<ImageView>(R.id.ivBack)))
            }

    override fun dismiss() {
        // Clears whatever listener is set on the task after dismissing; request is null when no
        // video was bound, and the call is then skipped.
        super.dismiss()
        request?.listener = null
    }


}
