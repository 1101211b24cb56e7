package com.dordeno.base.tools

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * One modal "working" dialog at a time: a spinner with a text, over the given activity. A positive
 * timeout closes it by itself after that many ms; onCancel runs when the user cancels it.
 */
object ProgressDialogHelper {
    private var dialog: WeakReference<Dialog>? = null
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showLoading(activityRef: WeakReference<out Activity>, cancelable: Boolean, text: String?, onCancel: (() -> Unit)?, timeout: Long) {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) return
        dismissLoading()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = DensityUtil.dpToPx(activity, 24)
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply {
                this.text = text
                gravity = Gravity.CENTER
            })
        }
        val loading = Dialog(activity).apply {
            setContentView(content)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { onCancel?.invoke() }
        }
        loading.show()
        dialog = WeakReference(loading)
        if (timeout > 0) {
            handler.postDelayed({ dismissLoading() }, timeout)
        }
    }

    @JvmStatic
    fun dismissLoading() {
        handler.removeCallbacksAndMessages(null)
        dialog?.get()?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: IllegalArgumentException) {
                    // the window went with its activity
                }
            }
        }
        dialog = null
    }

    /** The dialog now showing, or null. */
    @JvmStatic
    fun current(): Dialog? = dialog?.get()?.takeIf { it.isShowing }
}
