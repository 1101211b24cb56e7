/*
 * When invoked, clears fromWaterMark and opens the fragment's charge dialog with a price of "0".
 */
package com.dordeno.vivamini.editor.ui

import androidx.fragment.app.FragmentActivity

class ShowSaveImgDialogAction(
    private val activity: FragmentActivity,
    private val fragment: ShareFragment
): () -> Unit {
    override fun invoke() {
        fragment.fromWaterMark = false
        fragment.showChargeDialog("0")
    }
}
