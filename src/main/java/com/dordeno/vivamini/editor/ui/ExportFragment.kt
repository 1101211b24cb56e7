/*
 * Runs a template video export and shows its progress. The fragment reads the template, local
 * paths, image URLs and stickers from its arguments, passes them to an ExportPresenter, and starts
 * a local or remote export in tryMadeVideo. The presenter reports through one callback that
 * carries the project, file path, progress, status and error. FAIL goes to messageError. Other
 * statuses update the cover overlay and label, OVER_TIME also starts an animated tip, and COMPLETE
 * runs the pay or VIP call, the use log and the move to the share screen. Several methods read
 * "template" from the arguments with !!, so it must always be present.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ValueHolder
import com.dordeno.base.tools.errors.MessageException
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.bean.StickerInfoBean
import com.dordeno.vivamini.bean.TemplateInfo
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.velnonex.rxlifehelper.RxLifeHelper
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit

class ExportFragment : Fragment() {

    /**
     * Set on every tryMadeVideo call from the template's makeType, where 1 means a local export;
     * the failure events report it.
     */
    private var isLocal = false
    /**
     * Becomes true only on COMPLETE, so onDestroyView can tell a finished export from the user
     * leaving early.
     */
    private var isGoShare = false
    var presenter: ExportPresenter? = null

    /**
     * Time in milliseconds taken when the view is created.
     */
    private var current = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exporting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        current = System.currentTimeMillis()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val template = arguments!!.getSerializable("template") as TemplateInfo
        // The label follows isLocal as last set by tryMadeVideo.
        EventTracker.trackVideoMakingPvUv(template.title, template.templateId,
                if (isLocal) "本地生成" else "云端生成")
        // The return event is sent only when the export never reached COMPLETE.
        if (!isGoShare) EventTracker.trackVideoMakingReturn(template.title, template.templateId)
    }

    private fun initView(rootView: View) {
        // VIP users get a VIP icon at the start of the progress label; it is set before the first
        // progress text.
        if (IapServiceHolder.isVip()) {
            val tvProgress = requireView().findViewById<TextView>(R.id.tvProgress)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvProgress, ContextCompat.getDrawable(context!!, R.drawable.icon_vip_status_in), null, null, null)
        }

        // A missing "paths" list becomes empty, so the cover choice below falls back to the image
        // URLs.
        val paths = arguments!!.getStringArrayList("paths") ?: arrayListOf<String>()
        val template = arguments!!.getSerializable("template") as TemplateInfo
        val imgUrls = arguments!!.getStringArrayList("imgUrls")
        val stickerList = arguments!!.getParcelableArrayList<StickerInfoBean>("stickerList")
        val title = arguments?.getString("title")
        val jumpType = ValueHolder.value
        val sessionId = arguments?.getString("sessionId")
        val disablePretreatment = arguments?.getBoolean("disablePretreatment")

        // The cover is the first local file when paths is not empty, else the first image URL,
        // else null, for example paths = [] and imgUrls = ["a"] loads "a".
        Glide.with(requireView().findViewById<ImageView>(R.id.ivCover)).applyDefaultRequestOptions(RequestOptions.noTransformation())
                .load(
                        if (paths.isEmpty())
                            if (imgUrls.isNullOrEmpty()) null
                            else imgUrls[0]
                        else File(paths[0])
                )
                .into(object : ImageViewTarget<Drawable>(requireView().findViewById<ImageView>(R.id.ivCover)) {
                    override fun setResource(resource: Drawable?) {
                        // Wraps the cover so the export progress can be drawn over it. The
                        // target's own view is used: Glide also clears it after the fragment's
                        // view is gone.
                        view.setImageDrawable(
                                if (resource != null) ExportProgressDrawable(resource, ContextCompat.getColor(view.context,
                                        if (IapServiceHolder.isVip()) R.color.color_fddfb8 else R.color.color_ffffff))
                                else null
                        )
                    }
                })
        // The presenter keeps this fragment and calls the lambda below for each status change, so
        // the lambda must cope with every ExportStatus value.
        presenter = ExportPresenter(this, template, title, paths, imgUrls, stickerList,
                sessionId, disablePretreatment) { project, filePath, progress, status, error ->
            if (status == ExportPresenter.ExportStatus.FAIL) {
                messageError(error, template)
            } else {
                // Progress is shown for every status except FAIL, OVER_TIME and COMPLETE included.
                updateProgress(progress)
                if (status == ExportPresenter.ExportStatus.OVER_TIME) {
                    val tvTip = requireView().findViewById<TextView>(R.id.tvTip)
                    tvTip.textSize = 14f
                    requireView().findViewById<TextView>(R.id.tvTip).setTextColor(Color.WHITE)
                    // Emits immediately and then every 400 ms with no practical end; the
                    // ON_DESTROY binding is what stops it.
                    Observable
                            .intervalRange(0, Long.MAX_VALUE, 0, 400, TimeUnit.MILLISECONDS)
                            .compose(RxLifeHelper.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // Cycles zero to three dots after the tip text
                                        val builder = StringBuilder(getString(R.string.template_too_large))
                                        // The tick counter modulo 4 gives the dot count: tick 7
                                        // gives 3, and the loop appends at i = 1, 2, 3 and stops
                                        // when i reaches 3.
                                        val number = (it % 4)
                                        // A count of 0 skips the loop, since the do-while would
                                        // otherwise append one dot.
                                        if (number >= 1) {
                                            var i = 1L
                                            do {
                                                builder.append('.')
                                            } while (i++ != number)
                                        }
                                        requireView().findViewById<TextView>(R.id.tvTip)?.text = builder
                                    },
                                    {}
                            )
                }

                if (status == ExportPresenter.ExportStatus.COMPLETE) {
                    isGoShare = true
                    // Clears the session id on the host activity's intent once the export is done.
                    activity?.intent?.putExtra("sessionId", "")
                    // Branches are tested in order. purchase with product id and "6" is used only
                    // for a paid template with a positive virtual price and makeType 1 when
                    // jumpType is neither 3 nor null or is null; every other case opens VIP.
                    when {
                        IapServiceHolder.isVip() -> {
                            IapServiceHolder.openVip()
                        }
                        !template.isNeedPay -> {
                            IapServiceHolder.openVip()
                        }
                        template.virtualCurrencyPrice <= 0 -> {
                            IapServiceHolder.openVip()
                        }
                        template.makeType != 1 -> {
                            IapServiceHolder.openVip()
                        }
                        jumpType == null -> IapServiceHolder.purchase(template.templateProductId.toString(), "6")
                        jumpType == 3 -> {
                            IapServiceHolder.openVip()
                        }
                        else ->
                            IapServiceHolder.purchase(template.templateProductId.toString(), "6")
                    }
                    // The two nested checks mean the use log is sent unless jumpType is 2 or 3; a
                    // null jumpType always sends it.
                    if (jumpType == null || jumpType != 2) {
                        if (jumpType == null || jumpType != 3) {
                            tryUpUseLog(template.templateProductId)
                        }
                    }
                    // goShare runs inside launchWithLifecycle after awaitLifecycle returns, and
                    // only when the host is an ExportActivity; the image URLs come from the
                    // presenter at that moment.
                    launchWithLifecycle {
                        awaitLifecycle()
                        (activity as? ExportActivity)?.goShare(project, filePath, presenter?.getImgUrls())
                    }
                    EventTracker.trackVideoMakeSuccess(template.title, template.templateId)
                }
            }
        }
        // Export starts only after the presenter exists, because tryMadeVideo calls it through a
        // safe call and would do nothing while it is null.
        tryMadeVideo()
    }

    internal fun tryUpUseLog(time: Long) {
        this.presenter?.tryUpUseLog(time)
    }

    /**
     * Also called again from the retry dialog, so it re-reads the template and resets isLocal each
     * time.
     */
    internal fun tryMadeVideo() {
        val template = arguments!!.getSerializable("template") as TemplateInfo
        isLocal = template.makeType == 1
        if (isLocal) {
            this.presenter?.exhortLocal()
        } else {
            this.presenter?.exportRemote()
        }
    }

    /**
     * Does nothing while the activity is finishing or gone. Each branch sends a failure event and
     * leaves with onBackPressed. Timeout and examine failures then open the home mine page;
     * session path, MakeVideoException and MessageException open the detail page with the error;
     * download timeout only goes back.
     */
    internal fun messageError(error: Throwable?, template: TemplateInfo) {
        activity?.run {
            if (!isFinishing) {
                // when takes the first matching type, so an error that fits several listed types
                // is handled by the earliest branch.
                when (error) {
                    is MakeVideoTimeoutException -> {
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, isLocal)
                        onBackPressed()
                        AppRouter.goHomeMine(this)
                    }
                    is SessionPathException -> {
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, isLocal)
                        onBackPressed()
                        AppRouter.goDetailPage(this, template, error)
                    }
                    is MakeVideoExamineFailException -> {
                        // Examine failures and message errors always report false, and download
                        // timeouts true, whatever isLocal holds.
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, false)
                        onBackPressed()
                        AppRouter.goHomeMine(this)
                    }
                    is MakeVideoException -> {
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, isLocal)
                        onBackPressed()
                        AppRouter.goDetailPage(this, template, error)
                    }
                    is MessageException -> {
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, false)
                        onBackPressed()
                        AppRouter.goDetailPage(this, template, error)
                    }
                    is DownTemplateTimeOutException -> {
                        EventTracker.trackVideoMakeFail(template.title, template.templateId, true)
                        onBackPressed()
                    }
                    else -> {
                        // Unknown errors show a bold, centred retry dialog and keep the user on
                        // this screen.
                        activity?.run {
                            EventTracker.trackVideoMakeFail(template.title, template.templateId, isLocal)
                            val message = getString(R.string.effect_made_error)
                            val builder = MessageDialog.Builder()
                            builder.message = SpanTextBuilder(message).bold(message).build()
                            builder.gravity = Gravity.CENTER
                            builder.positiveText = getString(R.string.make_video_again)
                            // The positive button ("make again") reruns tryMadeVideo, which picks
                            // local or remote again from the template.
                            builder.positiveAction = {
                                tryMadeVideo()
                            }
                            val dialog = builder.create(this)
                            // Touching outside cannot close the dialog, so it ends only through
                            // its buttons or back.
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.setOnDismissListener {
                                // Any dismissal without the confirm button, such as back or the
                                // other button, leaves the screen.
                                if (!dialog.confirmed) {
                                    this.onBackPressed()
                                }
                            }
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun updateProgress(progress: Int) {
        // Progress is drawn on the cover only after Glide has set the ExportProgressDrawable;
        // before that the cast gives null and only the text changes.
        val imageView = requireView().findViewById<ImageView>(R.id.ivCover)
        (imageView?.drawable as? ExportProgressDrawable)?.setProgress(progress)
        // Non-VIP text starts with a space, for example 42 gives " 42%"; VIP text puts the
        // speeding label before it.
        requireView().findViewById<TextView>(R.id.tvProgress)?.text =
                "${if (IapServiceHolder.isVip())
                    context?.getString(R.string.vip_make_speeding)
                else ""}" + " $progress%"
    }
}
