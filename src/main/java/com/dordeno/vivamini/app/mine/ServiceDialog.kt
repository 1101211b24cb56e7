/*
 * Shows an image loaded from a URL in a dialog three quarters of the screen wide, with a button
 * that downloads that same URL through FileDownloader and toasts the saved file name. The
 * constructor builds the whole view at once, and show defers the real display to a runnable posted
 * on the activity's decor view, skipping it if the activity is finishing by then.
 */
package com.dordeno.vivamini.app.mine

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.dordeno.base.tools.ToastUtil
import com.dordeno.base.tools.UrlUtil
import com.dordeno.vivamini.app.R
import com.peltebex.plugin.retrofit.download.DownloadStatus
import com.peltebex.plugin.retrofit.download.FileDownloader
import io.reactivex.functions.Consumer

class ServiceDialog(private val act: FragmentActivity, url: String) : Dialog(act, R.style.ActionSheetDialogStyle) {
    override fun show() {
        // Posting runs the check later on the UI thread, so a dialog is not shown over an activity
        // that began finishing in the meantime.
        act.window?.decorView?.post {
            if (!act.isFinishing) {
                super.show()
            }
        }
    }

    init {
        setContentView(R.layout.dialog_service)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { cancel() }
        val window = window
        if (window != null) {
            val attributes = window.attributes
            if (attributes != null) {
                // For example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog.
                attributes.width = (act.resources.displayMetrics.widthPixels * 0.75).toInt()
            }
        }
        Glide.with(findViewById<ImageView>(R.id.ivImg)).load(url).into(findViewById<ImageView>(R.id.ivImg))
        findViewById<TextView>(R.id.tvBtn).setOnClickListener {
            FileDownloader.observeDownload(url, null, UrlUtil.getMiniName(url))
                    .subscribe(Consumer {
                        // Both a fresh download and an already-downloaded file get the toast, but
                        // only COMPLETE also triggers showMessage.
                        if ((it.status == DownloadStatus.COMPLETE || it.status == DownloadStatus.DOWNLOADED)
                                && !act.isFinishing) {
                            ToastUtil.showToast(act, act.getString(R.string.already_save_to, it.name))
                            if (it.status == DownloadStatus.COMPLETE) {
                                FileDownloader.showMessage(act, it.name)
                            }
                        }
                    }, ErrorIgnorer)
        }
    }
}
