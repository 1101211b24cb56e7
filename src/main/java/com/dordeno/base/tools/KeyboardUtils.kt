/*
 * Shows or hides the soft keyboard through the system InputMethodManager; showing focuses the
 * target view first, and hiding uses the window token of the activity's currently focused view.
 */
package com.dordeno.base.tools

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity

object KeyboardUtils {
    
    fun showKeyboard(activity: FragmentActivity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus()
        imm?.showSoftInput(view, 0)
    }
    
    fun hideKeyboard(context: Activity) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(context.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
