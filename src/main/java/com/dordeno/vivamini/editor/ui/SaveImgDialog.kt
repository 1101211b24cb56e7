/*
 * Shows a centered dialog for the item given by vid: it fetches an image URL from the server,
 * previews it and downloads it to storage after a storage-permission request. The constructor
 * shows either the save area or the open-VIP button, depending on IapRouter.isPro. It then tracks
 * a page view and starts dataLoad. A successful fetch stores imgUrl and, while the activity lives,
 * calls viewLoad, which binds the progress view, the buttons and the preview. startDownload wraps
 * the task's listener so that both the progress view and the dialog react to progress.
 */
package com.dordeno.vivamini.editor.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.NameTools
import com.dordeno.base.tools.PermissionHelper
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.untilDestroy
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.api.ComApi
import com.dordeno.vivamini.editor.widget.ProgressTextView
import com.dordeno.vivamini.router.iap.IapRouter
import com.peltebex.plugin.retrofit.AppRetrofit
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.velnonex.rippledrawable.RippleLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SaveImgDialog(private val act: FragmentActivity,
                    private val vid: Long,
                    private val title: String,
                    private val templateId: String,
                    val showChargeDialog: () -> Unit)
    : Dialog(act, R.style.ActionSheetDialogStyle) {

    /**
     * Null until the fetch returns code 0; startDownload does nothing while it is null.
     */
    private var imgUrl: String? = null

    init {
        setContentView(R.layout.dialog_save_img)
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.bottomAnimation)
            window.setGravity(Gravity.CENTER)
            val params = window.attributes
            params.width = act.resources.displayMetrics.widthPixels * 4 / 5
        }
        // Pro users see the save area and no open-VIP button; all other users see the reverse.
        if (IapRouter.isPro()) {
            findViewById<RippleLayout>(R.id.rlOpenVip).visibility = View.GONE
            findViewById<RippleLayout>(R.id.rlSave).visibility = View.VISIBLE
        } else {
            findViewById<RippleLayout>(R.id.rlOpenVip).visibility = View.VISIBLE
            findViewById<RippleLayout>(R.id.rlSave).visibility = View.GONE
        }
        EventTracker.trackVideoPicturePvUv(title, templateId)
        dataLoad()
    }

    @SuppressLint("CheckResult")
    private fun dataLoad() {
        val observable = AppRetrofit.createSingle(ComApi::class.java)
                .flatMap { api -> api.getUpLoadImg(vid) }.observeOn(AndroidSchedulers.mainThread())

        // Subscription is bound to the activity lifecycle. viewLoad only runs after a successful
        // result; on error the close and open-VIP buttons are still wired.
        observable.untilDestroy(act).subscribe({ result ->
            if (result.code == 0) {
                // Strips backslashes, quotes and brackets, then keeps the part before the first
                // comma, e.g. ["a\/b.jpg","c.jpg"] becomes a/b.jpg,c.jpg and then a/b.jpg.
                imgUrl = result.data.makeupImage.replace("\\", "").replace("\"", "")
                        .replace("[", "").replace("]", "").split(",")[0]
                // viewLoad looks up views and starts a Glide load, so it runs only while the
                // activity is alive and has a decor view.
                if (!act.isDestroyed) {
                    if (act.window?.decorView != null) {
                        viewLoad()
                    }
                }
            }
        }, {
            findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
                showChargeDialog()
                // showChargeDialog runs before dismiss, so the charge flow is asked for while this
                // dialog is still showing.
                dismiss()
            }
            findViewById<RippleLayout>(R.id.rlClose).setOnClickListener {
                dismiss()
            }
        })
    }

    override fun show() {
        val runnable = Runnable {
            if (!act.isDestroyed) {
                super@SaveImgDialog.show()
            }
        }
        // Same deferral as in the other dialogs: the real show happens only if the activity is
        // still alive when the runnable runs.
        act.window.decorView.post(runnable)
    }

    private fun viewLoad() {
        val ptDown: ProgressTextView = findViewById(R.id.ptDown)
        // Binds the progress view to the lookup result for imgUrl before any tap; startDownload
        // later rebinds it to the task from getOrCreate.
        ptDown.attachDownload(DownloadTask.find(imgUrl))
        ptDown.setOnClickListener {
            // Looks the same progress view up again rather than reusing ptDown.
            startDownload(findViewById(R.id.ptDown))
        }
        findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            showChargeDialog()
            dismiss()
        }

        findViewById<RippleLayout>(R.id.rlClose).setOnClickListener {
            dismiss()
        }
        Glide.with(context)
                .load(imgUrl)
                .apply(RequestOptions().placeholder(findViewById<ImageView>(R.id.ivImg)?.drawable))
                .into(findViewById<ImageView>(R.id.ivImg))
    }

    private fun startDownload(view: ProgressTextView) {
        imgUrl?.let {
            // Wrapped in a function object so that the permission callback can run it later.
            val task = object : () -> Unit {
                override fun invoke() {
                    val task = DownloadTask.getOrCreate(it)
                    view.attachDownload(task)
                    // The progress view keeps hearing the download through this listener.
                    val viewListener = task.listener
                    task.listener = object : FileDownloader.ProgressListener {
                        override fun progress(url: String, filePath: String?, progress: Int, state: DownloadStatus) {
                            // Forwards first, so the progress view shows the final state before
                            // tracking, the toast or the dismiss.
                            viewListener?.progress(url, filePath, progress, state)
                            if (state == DownloadStatus.DOWNLOADED || state == DownloadStatus.COMPLETE) {
                                EventTracker.trackVideoPictureDownload(title, templateId, "成功")
                                // Dismisses 200 ms after completion, so the finished state is
                                // briefly visible.
                                Observable.timer(200, TimeUnit.MILLISECONDS)
                                        .subscribe({
                                            dismiss()
                                        }, {})
                                // The toast appears at once, before the delayed dismiss.
                                ToastUtil.showToast(context, context.resources.getString(R.string.already_save))
                            } else if (state == DownloadStatus.FAIL) {
                                // A failed download is tracked and shown to the user, but the
                                // dialog stays open.
                                EventTracker.trackVideoPictureDownload(title, templateId, "失败")
                                ToastUtil.showToast(context, context.resources.getString(R.string.save_fail))
                            }
                        }
                    }
                    // The file is named from NameTools.uniqueSuffix plus .jpg rather than from the
                    // URL.
                    task.downloadTo(it, DownloadTask.downloadDir, NameTools.uniqueSuffix() + ".jpg")
                }
            }
            // The download starts only once the permissions are held (at once when they are).
            PermissionHelper.requestPermissions2(act, 43212, PermissionHelper.STORAGE_PERMISSIONS, object : PermissionHelper.PermissionFragment.PermissionCallback {
                override fun onBack(requestCode: Int, permissions: Array<String?>?, grantResults: IntArray?): Boolean {
                    // Only the request code passed above is handled, and the grant is checked
                    // through hasPermissions rather than through grantResults.
                    if (requestCode == 43212) {
                        if (PermissionHelper.hasPermissions(act, permissions)) {
                            task()
                        }
                    }
                    return true
                }
            })
        }
    }
}
