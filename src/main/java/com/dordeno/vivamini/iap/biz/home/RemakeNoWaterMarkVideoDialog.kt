/*
 * Shows a remake-without-watermark prompt at three quarters of the screen width, with cancel and
 * remake buttons. Callers go through the companion show, which finds an Activity for the Context,
 * stores the callback and posts the actual display to that activity's decor view. The inherited
 * no-argument show throws, so it cannot be used directly.
 */
package com.dordeno.vivamini.iap.biz.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.vivamini.iap.R

class RemakeNoWaterMarkVideoDialog(private val act: Activity) :
    Dialog(act, R.style.ActionSheetDialogStyle) {

    private var remake: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_remove_watermark)
        val window = window
        window?.apply {
            val attributes: WindowManager.LayoutParams? = attributes
            attributes?.apply {
                // For example, a 1080-pixel-wide screen gives a width of 810.
                width = (act.resources.displayMetrics.widthPixels * 0.75).toInt()
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.tvRemake).setOnClickListener {
            // A null callback only closes the dialog.
            remake?.invoke()
            cancel()
        }
    }

    companion object {
        fun show(context: Context, remake: (() -> Unit)?) {

            val findActivity = ActivityUtil.findActivity(context)
            findActivity?.let {
                // Nothing is shown when no Activity can be found.
                RemakeNoWaterMarkVideoDialog(findActivity).show(remake)
            }
        }

    }

    override fun show() {
        throw UnsupportedOperationException()
    }

    private fun show(remake: (() -> Unit)?) {
        this.remake = remake
        val window = act.window
        // The display waits on the decor view's queue, and is skipped if the activity started
        // finishing in the meantime.
        window.decorView.post {
            if (act.isFinishing) {
                return@post
            }
            super.show()
        }
    }


    override fun onStop() {
        super.onStop()
        // Drops any dismiss listener once the dialog stops.
        setOnDismissListener(null)
    }
}
