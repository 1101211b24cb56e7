/*
 * Shows a save button for one video, with an icon that becomes a progress arc while a DownloadTask
 * runs and a label that switches between a saving text and a save text. attachDownload binds the
 * view to a task that has no listener yet, registers it as that task's ProgressListener and
 * retries the task. Each progress callback then updates the icon and the arc angle, and shows a
 * toast on DOWNLOADED or COMPLETE. showRedownloadDialog asks before downloading again and attaches
 * the task for that URL. Detaching from the window drops the listener and resets the view to the
 * saved look.
 */
package com.dordeno.vivamini.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dordeno.base.tools.MessageDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.app.R
import com.dordeno.jallarix.common.LogUtilsV2
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader.ProgressListener
import java.io.File

class DownloadView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr), ProgressListener {

    /**
     * Read once in init and compared with the label so the text is only reassigned when it
     * differs.
     */
    private val savingText: String

    /**
     * The task this view listens to. It is set only when attachDownload binds successfully, and
     * the redownload action uses it.
     */
    private var downloader: DownloadTask? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_mine_download, this, true)
        savingText = context.getString(R.string.video_saving)
    }

    override fun progress(url: String, filePath: String?, progress: Int, status: DownloadStatus) {
        showStatus(status)
        val imageView = findViewById<ImageView>(R.id.ivIcon)
        val drawable = imageView.drawable
        if (drawable is ProgressArcDrawable) {
            // Maps percent to degrees for the arc. For example, progress 25 gives 25 * 360 = 9000,
            // and 9000 / 100f = 90f. The integer multiply happens before the float division.
            drawable.progress = progress * 360 / 100f
        }
        // DOWNLOADED and COMPLETE both switch to the saved state through showStatus. They differ
        // only in the toast: DOWNLOADED shows a fixed text, and COMPLETE shows the save location
        // built from filePath.
        if (status == DownloadStatus.DOWNLOADED) {
            ToastUtil.showToast(context, "已下载！")
        } else if (status == DownloadStatus.COMPLETE) {
            val downloadTips = context.getString(R.string.already_save_to, filePath)
            ToastUtil.showToast(context, downloadTips)
        }
    }

    fun showRedownloadDialog(file: File, url: String) {
        // Only a FragmentActivity context can host the dialog. With any other context the method
        // does nothing, and the popup event is not tracked either.
        val activity = context as? FragmentActivity
        if (activity != null) {
            val message = context.getString(R.string.whether_redownload)
            val dialogBuilder = MessageDialog.Builder()
            dialogBuilder.message = SpanTextBuilder(message).bold(message).build()
            dialogBuilder.gravity = Gravity.CENTER
            dialogBuilder.positiveText = context.getString(R.string.redownload)
            // Confirming attaches the shared task for this URL before downloading. If that task
            // already has a listener, attachDownload keeps the previous downloader, so the
            // download goes to the task attached before, or is skipped when there is none.
            dialogBuilder.positiveAction = {
                EventTracker.trackDownloadAgainChoice("是")

                attachDownload(DownloadTask.getOrCreate(url))
                downloader?.run {
                    // Saves into DownloadTask.downloadDir under a file name derived from the URL
                    // by UrlUtil.getMiniUniqueName.
                    downloadWithPermission(activity, url, DownloadTask.downloadDir,
                            UrlUtil.getMiniUniqueName(url))
                }
            }
            dialogBuilder.cancelAction = {
                EventTracker.trackDownloadAgainChoice("否")
            }
            dialogBuilder.create(activity).show()

            // Tracked after show, once each time the dialog opens.
            EventTracker.trackDownloadAgainPopup()
        }
    }

    private fun showStatus(status: DownloadStatus?) {
        if (status == DownloadStatus.COMPLETE || status == DownloadStatus.DOWNLOADED) {
            showSavedState()
        } else {
            showDownloadingState()
        }
    }

    private fun showDownloadingState() {
        // Returning early when the arc is already present keeps the same drawable. This way,
        // repeated progress callbacks only change its angle instead of replacing it.
        if (findViewById<ImageView>(R.id.ivIcon).drawable is ProgressArcDrawable) {
            return
        }
        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(ProgressArcDrawable())
        if (findViewById<TextView>(R.id.tvDownload).text != savingText) {
            findViewById<TextView>(R.id.tvDownload).text = savingText
        }
    }

    private fun showSavedState() {
        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(ContextCompat.getDrawable(context,
                R.drawable.drawable_icon_project_download))
        findViewById<TextView>(R.id.tvDownload).tag = false
        findViewById<TextView>(R.id.tvDownload).text = context.getString(R.string.video_save)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unhooks the view so the task stops calling back into a detached view. The task itself is
        // not stopped here.
        downloader?.listener = null
        showSavedState()
    }

    fun attachDownload(downloader: Any?) {
        // Only a DownloadTask without a listener is taken, so a task already bound to another view
        // keeps its listener. Anything else, including null, falls back to the saved look.
        if (downloader is DownloadTask && downloader.listener == null) {
            LogUtilsV2.e("attachDownload $downloader")
            downloader.listener = this
            // retry is called only after the listener is assigned, so callbacks it triggers can
            // reach this view.
            downloader.retry()
            this.downloader = downloader
        } else {
            showSavedState()
        }
    }

}
