/*
 * Touch listener that consumes every touch event on its view.
 */
package com.dordeno.vivamini.editor.ui

import android.view.MotionEvent
import android.view.View

internal object CartoonTouchBlocker : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
