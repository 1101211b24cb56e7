/*
 * Shows an update message in a dialog that ignores outside touches; its button opens the app store
 * and its close icon cancels it.
 */
package com.dordeno.vivamini.app

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.dordeno.base.tools.AppStoreOpener

/**
 * 应用更新弹窗
 */
class UpdateDialog(val activity: Activity, private val text: CharSequence) : Dialog(activity, com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {
    init {
        run {
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.dialog_app_update)
        }
        findViewById<TextView>(R.id.tryUpdate).setOnClickListener {
            AppStoreOpener.open(activity)
        }

        window?.attributes?.run {
            // The width is three quarters of the screen, e.g. 1080 px gives 810 px.
            this.width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }

        findViewById<TextView>(R.id.tvMessage).text = text
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            cancel()
        }
    }

    override fun show() {
        // Showing is posted to the decor view's queue and skipped if the activity has been
        // destroyed by the time it runs.
        activity.window?.decorView?.post {
            if (!activity.isDestroyed) {
                super.show()
            }
        }
    }
}
