/*
 * Finds the Activity behind a Context by walking its wrapper chain. getFragmentActivity and
 * isActivityGone both rely on that lookup, so a context with no Activity in its chain gives null
 * or counts as gone.
 */
package com.dordeno.base.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/**
 * Activity 相关扩展
 */
object ActivityUtil {

    @JvmStatic
    fun getFragmentActivity(context: Context?): FragmentActivity? {
        return getActivity(context) as? FragmentActivity
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }
        // Each wrapper hands over its base context, so nested wrappers are peeled one level per
        // call until an Activity or a non-wrapper is reached.
        if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    /**
     * True when no live activity stands behind the context: none found, finishing or destroyed.
     */
    @JvmStatic
    fun isActivityGone(context: Context?): Boolean {
        val activity = getActivity(context) ?: return true
        return activity.isFinishing || activity.isDestroyed
    }
}
