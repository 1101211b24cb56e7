package com.dordeno.base.tools

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Window set-up for full-screen screens such as the splash, and a record of the current and the
 * last resumed activity.
 */
object ActivityTools {

    /**
     * Lets the content draw under a transparent status bar.
     */
    @JvmStatic
    fun prepare(activity: Activity) {
        val window = activity.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * On screens with a display cutout the content also uses the area beside it.
     */
    @JvmStatic
    fun adjust(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = activity.window ?: return
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }

    object ActivityHelper {
        private var current: WeakReference<Activity>? = null
        private var resumed: WeakReference<Activity>? = null

        @JvmStatic
        fun setCurrent(activity: Activity) {
            current = WeakReference(activity)
        }

        @JvmStatic
        fun setResumed(activity: Activity) {
            resumed = WeakReference(activity)
        }
    }
}
