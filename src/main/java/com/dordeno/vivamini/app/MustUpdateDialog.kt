/*
 * Shows a dialog that cannot be dismissed, whose only button opens the app store; showing is
 * deferred through the activity's decor view and skipped once the activity is destroyed.
 */
package com.dordeno.vivamini.app

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.dordeno.base.tools.AppStoreOpener

/**
 * 当前版本低于最低版本时，显示无法取消的“必须升级”模式弹窗
 */
class MustUpdateDialog(val activity: Activity) : Dialog(activity, com.dordeno.base.tools.R.style.ActionSheetDialogStyle) {

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_must_update)
        findViewById<TextView>(R.id.goUpdate).setOnClickListener {
            AppStoreOpener.open(activity)
        }
        // Along with the outside-touch setting, this makes the back key unable to close it.
        setCancelable(false)
        window?.attributes?.apply {
            // Width is 75% of the screen, e.g. 1080 px gives 810.
            width = (activity.resources.displayMetrics.widthPixels * 0.75).toInt()
        }
    }

    override fun show() {
        // Posting delays showing until the view's queue runs; the destroyed check avoids attaching
        // a window to a dead activity.
        activity.window?.decorView?.post {
            if (!activity.isDestroyed)
                super.show()
        }
    }
}
