/*
 * A no-argument callback that shows a ShareDialog on the fragment's activity and refreshes the
 * fragment's svShare ShareView whether the dialog is confirmed or cancelled.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.sns.share.ShareDialog
import com.dordeno.vivamini.sns.share.ShareView

internal class ShareDialogAction(private val fragment: ShareFragment) : () -> Unit {

    override fun invoke() {
        // requireView and activity!! both throw if the fragment has lost its view or activity by
        // the time this runs or a dialog button is pressed.
        ShareDialog.Builder().setOnConfirm {
            fragment.requireView().findViewById<ShareView>(R.id.svShare).refresh()
        }.setOnCancel {
            fragment.requireView().findViewById<ShareView>(R.id.svShare).refresh()
        }.create(fragment.activity!!).show()
    }
}
