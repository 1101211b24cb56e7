/*
 * Shows a centered dialog that cannot be cancelled, previews an image from a URL and saves that
 * image to the download directory when the save button is tapped. The constructor sets up the
 * layout and window, then initView loads the preview and wires the two buttons. downLoadImg puts a
 * progress listener on the task for the URL and starts it; on completion it calls listener with
 * true and dismisses. show posts the real show to the activity, which runs only if the activity is
 * still alive at that moment.
 */
package com.dordeno.vivamini.editor.ui

import android.app.Dialog
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.base.tools.FileNameUtils
import com.dordeno.vivamini.editor.R
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader
import com.velnonex.rippledrawable.RippleLayout

/**
 * 保存下载漫画图
 *
 */
class SaveCartoonDialog(private val act: FragmentActivity,
                        private val imgUrl:String)
    : Dialog(act, R.style.ActionSheetDialogStyle) {

    /**
     * Read only when the download reports completion, so it can be set at any time before then.
     */
    var listener: ((isSuccess: Boolean) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_save_cartoon_img)
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.bottomAnimation)
            window.setGravity(Gravity.CENTER)
            setCancelable(false)
            val params = window.attributes
            // Width is four fifths of the screen, e.g. a 1080 px wide screen gives 864 px.
            params.width = act.resources.displayMetrics.widthPixels * 4 / 5
        }
        initView()
    }

    private fun initView() {
        // The placeholder drawable stays in the image view until the URL has loaded.
        Glide.with(act).setDefaultRequestOptions(RequestOptions().placeholder(R.drawable.bg_save_cartoom)).load(imgUrl).into(findViewById<ImageView>(R.id.ivImg))

        findViewById<RippleLayout>(R.id.rlSave)?.setOnClickListener {
           downLoadImg(imgUrl)
        }

        findViewById<RippleLayout>(R.id.rlClose).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        val runnable = Runnable {
            if (!act.isDestroyed) {
                super@SaveCartoonDialog.show()
            }
        }
        // Deferred through the decor view's queue; the isDestroyed check inside the runnable keeps
        // the dialog off a finished activity.
        act.window.decorView.post(runnable)
    }

    private fun downLoadImg(imgUrl: String){
        // Assigning listener replaces whatever listener the task held before.
        val task = DownloadTask.getOrCreate(imgUrl)
        task.listener = object : FileDownloader.ProgressListener {
            override fun progress(url: String, filePath: String?, progress: Int, state: DownloadStatus) {
                if(state == DownloadStatus.COMPLETE||state == DownloadStatus.DOWNLOADED){
                    listener?.invoke(true)
                    dismiss()
                }

            }

        }
        // The saved file takes its name from the URL through FileNameUtils.getName.
        task.downloadTo(imgUrl, DownloadTask.downloadDir,  FileNameUtils.getName(imgUrl))
    }
}
