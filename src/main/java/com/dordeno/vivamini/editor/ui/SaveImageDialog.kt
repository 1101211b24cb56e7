/*
 * Shows a centered dialog that fetches a makeup image for one subject, displays it, and lets pro
 * users save it to storage or sends other users to a purchase page. The constructor sizes the
 * window, picks which button row is visible, records a tracking event and starts the request. A
 * successful response stores the cleaned URL in imageUrl and wires the views. A tap on the
 * download view checks storage permission, starts a registry download task with a progress
 * listener, and dismisses the dialog.
 */
package com.dordeno.vivamini.editor.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.VideoApi
import com.dordeno.vivamini.editor.widget.ProgressTextView
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.MakeupData
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.velnonex.rippledrawable.RippleLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * subjectId selects the makeup record to fetch; title and templateId are used only as tracking
 * labels.
 */
class SaveImageDialog(
    private val activity: FragmentActivity,
    private val subjectId: Long,
    private val title: String,
    private val templateId: String
) : Dialog(activity, R.style.ActionSheetDialogStyle) {

    /**
     * Stays null until a response with code 0 arrives, and the download path returns early while
     * it is null.
     */
    private var imageUrl: String? = null

    init {
        setContentView(R.layout.dialog_save_img)
        window?.apply {
            setWindowAnimations(R.style.bottomAnimation)
            setGravity(Gravity.CENTER)
            // The dialog takes four fifths of the screen width, so a 1080 px wide display gives
            // 1080 * 4 / 5 = 864 px.
            attributes.width = activity.resources.displayMetrics.widthPixels * 4 / 5
        }
        // Pro status is read only here, so the visible row is fixed for the dialog's lifetime.
        if (IapRouter.getInstance().isPro) {
            findViewById<RippleLayout>(R.id.rlOpenVip).visibility = View.GONE
            findViewById<RippleLayout>(R.id.rlSave).visibility = View.VISIBLE
        } else {
            findViewById<RippleLayout>(R.id.rlOpenVip).visibility = View.VISIBLE
            findViewById<RippleLayout>(R.id.rlSave).visibility = View.GONE
        }
        EventConfig.setUserId("下载图片弹窗")
        EventTracker.trackIndexTemplateClick(title, templateId)
        loadMakeupImage()
    }

    /**
     * The real show is posted to the activity's decor view and skipped if the activity is
     * destroyed by then, so a call can end without showing anything.
     */
    override fun show() {
        activity.window.decorView.post {
            if (!activity.isDestroyed) {
                super@SaveImageDialog.show()
            }
        }
    }

    private fun loadMakeupImage() {
        // observeOn moves the result to the main thread, which the view calls in both callbacks
        // require; a response with a non-zero code is ignored.
        AppRetrofit.createSingle(VideoApi::class.java)
            .flatMap { api -> api.getMakeup(subjectId) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: ApiResult<MakeupData> ->
                if (result.code == 0) {
                    // Keeps the first entry and strips backslashes, quotes and brackets so an
                    // array-like string such as [\"a/b.jpg\"] becomes a/b.jpg.
                    imageUrl = result.data.makeupImage
                        .substringBefore("\",")
                        .replace("\\", "")
                        .replace("\"", "")
                        .replace("[", "")
                        .replace("]", "")
                    // Click handlers and the image are wired only after a response with code 0;
                    // until then the buttons have no listeners, except close after a failed request.
                    setupViews()
                }
            }, { error ->
                findViewById<RippleLayout>(R.id.rlClose).setOnClickListener { dismiss() }
                ErrorIgnoringConsumer.accept(error)
            })
    }

    private fun setupViews() {
        val ptDown = findViewById<ProgressTextView>(R.id.ptDown)
        // The view is attached to the task the registry's find returns for this URL before any
        // tap, so it can reflect a task already registered there.
        val task = DownloadTask.getRegistry().find(imageUrl)
        ptDown.setDismiss { dismiss() }
        ptDown.attachDownload(task)
        ptDown.setOnClickListener {
            val current = findViewById<ProgressTextView>(R.id.ptDown)
            requestStoragePermissionAndDownload(
                current
            )
        }
        findViewById<TextView>(R.id.tvOpenVip)
            .setOnClickListener {
                val iapBundle = Bundle()
                iapBundle.putString("virtualCurrencyPrice", "0")
                IapRouter.getInstance().launchIapHalfPage(activity, iapBundle)
                dismiss()
            }
        findViewById<RippleLayout>(R.id.rlClose)
            .setOnClickListener { dismiss() }
        // The placeholder is the image view's current drawable, so whatever the layout shows stays
        // until the loaded image replaces it.
        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions().placeholder((findViewById<ImageView>(R.id.ivImg))?.drawable))
            .into(findViewById<ImageView>(R.id.ivImg))
    }

    private fun requestStoragePermissionAndDownload(ptDown: ProgressTextView) {
        // Copies the field into a non-null local for use inside the action lambda.
        val imageUrl = imageUrl ?: return
        // Shared by both permission paths so the granted case and the callback case start the same
        // download.
        val action = {
            val task = DownloadTask.getRegistry().get(imageUrl)
            ptDown.attachDownload(task)
            task.downloadWithPermission(
                activity,
                imageUrl,
                DownloadTask.getRegistry().defaultSubPath(),
                UrlUtil.getMiniName(imageUrl)
            )
            task.setListener(object : FileDownloader.ProgressListener {
                override fun progress(url: String, path: String?, id: Int, status: DownloadStatus) {
                    when (status) {
                        // Both statuses count as success, and each such callback records a
                        // tracking event and shows a toast.
                        DownloadStatus.DOWNLOADED, DownloadStatus.COMPLETE -> {
                            EventTracker.trackVideoDownloadState(title, templateId, "成功")
                            context?.let { ToastUtil.showToast(it, it.resources.getString(R.string.already_save)) }
                        }
                        DownloadStatus.FAIL -> {
                            EventTracker.trackVideoDownloadState(title, templateId, "失败")
                        }
                        else -> {
                        }
                    }
                }
            })
            dismiss()
        }
        // With permission already granted the download starts at once, without a prompt.
        if (PermissionHelper.hasPermissions(activity, PermissionHelper.STORAGE_PERMISSIONS)) {
            action()
        } else {
            PermissionHelper.requestPermissions2(
                activity,
                43212,
                PermissionHelper.STORAGE_PERMISSIONS,
                object : PermissionHelper.PermissionFragment.PermissionCallback {
                    override fun onBack(
                        requestCode: Int,
                        permissions: Array<out String>?,
                        grantResults: IntArray?
                    ): Boolean {
                        // The action runs only when the request code matches and every permission
                        // returned is now granted; otherwise the dialog stays open.
                        if (requestCode == 43212 && permissions != null && PermissionHelper.hasPermissions(
                                activity, permissions
                            )
                        ) {
                            action()
                        }
                        // Returns true in every case, whether or not the download started.
                        return true
                    }
                })
        }
    }

    /**
     * Request errors are dropped, leaving the dialog without image or save handlers.
     */
    private object ErrorIgnoringConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            //ignore
        }
    }
}
