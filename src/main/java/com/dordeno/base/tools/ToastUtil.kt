/*
 * Shows short toasts on the application context and keeps a weak reference to the last one, so
 * each new toast cancels the previous one instead of queueing behind it. The overloads without
 * gravity default to centered with a 20dp offset. Null contexts are ignored, and so are empty text
 * messages.
 */
package com.dordeno.base.tools

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import java.lang.ref.WeakReference

object ToastUtil {

    /**
     * Weak, so a toast that is already gone is not held; get() then yields null and nothing is
     * cancelled.
     */
    private var lastToast: WeakReference<Toast>? = null

    /**
     * 展示短 Toast
     *
     * @param msg message
     */
    @SuppressLint("ShowToast")
    @JvmStatic
    fun showToast(context: Context, msg: String) {
        // The 20dp value runs through DensityUtil, so the offset is in pixels: density 3 gives
        // 60.5, truncated to 60.
        showToast(context, msg, Gravity.CENTER, DensityUtil.dpToPx(context, 20))
    }

    @SuppressLint("ShowToast")
    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        showToast(context, resId, Gravity.CENTER, DensityUtil.dpToPx(context, 20))
    }

    private fun cancelLastToast() {
        lastToast?.get()?.cancel()
    }

    @SuppressLint("ShowToast")
    @JvmStatic
    fun showToast(context: Context?, msg: String, gravity: Int, yOffset: Int) {
        context?.let {
            if (TextUtils.isEmpty(msg)) return
            cancelLastToast()
            val toast =
                Toast.makeText(it.applicationContext, msg, Toast.LENGTH_SHORT)
            lastToast = WeakReference(toast)
            toast.setGravity(gravity, 0, yOffset)
            toast.show()
        }
    }

    @SuppressLint("ShowToast")
    @JvmStatic
    fun showToast(context: Context?, msg: String, gravity: Int) {
        context?.let {
            if (TextUtils.isEmpty(msg)) return
            cancelLastToast()
            val toast =
                Toast.makeText(it.applicationContext, msg, Toast.LENGTH_SHORT)
            lastToast = WeakReference(toast)
            // This overload places the toast exactly at the gravity with no offset.
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @SuppressLint("ShowToast")
    @JvmStatic
    fun showToast(context: Context?, resId: Int, gravity: Int, yOffset: Int) {
        if (context == null) return
        cancelLastToast()
        val toast =
            Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT)
        lastToast = WeakReference(toast)
        toast.setGravity(gravity, 0, yOffset)
        toast.show()
    }
}
