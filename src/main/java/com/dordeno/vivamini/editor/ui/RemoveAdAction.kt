/*
 * Callable as a no-argument function: it logs a pay event, clears fromWaterMark and opens the
 * charge dialog with "0".
 */
package com.dordeno.vivamini.editor.ui

import androidx.fragment.app.FragmentActivity
import com.dordeno.mini.event.PayEvent

class RemoveAdAction(private val activity: FragmentActivity, private val fragment: ShareFragment) : () -> Unit {

    override fun invoke() {
        PayEvent.tracker().log("换一换-去广告")
        fragment.fromWaterMark = false
        fragment.showChargeDialog("0")
    }
}
