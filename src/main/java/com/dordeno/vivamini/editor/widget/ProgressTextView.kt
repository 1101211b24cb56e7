/*
 * Shows a spinning status icon in place of a text label while an attached DownloadTask reports
 * progress, and swaps back to the label when the task reports DOWNLOADED or COMPLETE.
 * attachDownload makes this view the task's listener only when the task has none yet, then retry()
 * makes the task report its state. Progress callbacks then switch between the icon and the label,
 * and on completion they run the callback passed to setDismiss. Detaching from the window clears
 * the listener, so the task no longer holds this view.
 */
package com.dordeno.vivamini.editor.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.vivamini.editor.R
import com.dordeno.jallarix.common.LogUtilsV2
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.DownloadTask
import com.peltebex.plugin.retrofit.download.FileDownloader

class ProgressTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), FileDownloader.ProgressListener {

    /**
     * Optional callback run on each DOWNLOADED or COMPLETE event; each setDismiss call replaces
     * the previous one.
     */
    private var disMiss: (() -> Unit)? = null
    /**
     * Task this view listens to, kept so onDetachedFromWindow can clear its listener.
     */
    private var downloadIns: DownloadTask? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_progress, this, true)
    }

    /**
     * Every callback first shows the icon and starts a spin, so a finished status briefly shows
     * the icon before statusNormal hides it again and disMiss runs.
     */
    override fun progress(url: String, fileUri: String?, progress: Int, status: DownloadStatus) {
        checkStatus(status)
        statusProgress()
        if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.COMPLETE) {
            statusNormal()
            disMiss?.invoke()
        }
    }

    fun setDismiss(disMissListen: () -> Unit) {
        disMiss = disMissListen
    }

    private fun statusProgress() {
        findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        doProgressAnimation(findViewById(R.id.ivStatus))
    }

    private fun doProgressAnimation(view: ImageView) {
        // One full turn over 2000 ms; a new animator is started on every progress callback.
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0F, 360F)
        animator.duration = 2000
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }

    private fun checkStatus(status: DownloadStatus) {
        if (status == DownloadStatus.COMPLETE || status == DownloadStatus.DOWNLOADED) {
            statusNormal()
        }
    }

    private fun statusNormal() {
        findViewById<ImageView>(R.id.ivStatus).visibility = View.GONE
        findViewById<ImageView>(R.id.ivStatus).clearAnimation()
        findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener is cleared; the task itself is not cancelled.
        downloadIns?.listener = null
        statusNormal()
    }

    fun attachDownload(obj: Any?) {
        // A task that already has a listener, such as one bound to another view, is left alone,
        // and this view just shows its label.
        if (obj is DownloadTask && obj.listener == null) {
            LogUtilsV2.e("attachDownload $obj")
            obj.listener = this
            // Replays where a download already started stands (running or done).
            obj.retry()
            downloadIns = obj
        } else {
            statusNormal()
        }
    }
}
