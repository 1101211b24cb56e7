/*
 * Shows an update prompt that stays open when the user taps outside it. Its button sends the user
 * to the app store. The dialog takes three quarters of the screen width and waits until the
 * activity can show it.
 */
package com.dordeno.vivamini.app

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.base.tools.AppStoreOpener

class AppUpdateDialog(val activity: Activity, private val text: CharSequence) :
    Dialog(activity, com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_app_update)
        findViewById<TextView>(R.id.tryUpdate).setOnClickListener {
            AppStoreOpener.open(activity)
        }
        val params = window?.attributes
        if (params != null) {
            val screenWidth: Double = activity.resources.displayMetrics.widthPixels.toDouble()
            // E.g. a 1080-pixel-wide screen gives a width of 810 pixels.
            params.width = (screenWidth * 0.75).toInt()
        }
        val tvMessage = findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = text
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { cancel() }
    }

    override fun show() {
        // Posting to the decor view delays display to a later message, and the dialog is skipped
        // if the activity was destroyed by then.
        activity.window?.decorView?.post(Runnable {
            if (!activity.isDestroyed) {
                super.show()
            }
        })
    }

}
