/*
 * Shows a share action dialog in which both the remake and the share-directly choices call
 * shareLink on the fragment's ShareView.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.sns.share.ShareActionDialog
import com.dordeno.vivamini.sns.share.ShareView

class TryShareReadyAction(
    private val fragment: ShareFragment
) : () -> Unit {
    override fun invoke() {
        val shareActionDialogBuilder = ShareActionDialog.ShareActionDialogBuilder()
        // The ShareView is looked up when an action runs, so the fragment's view must still exist
        // then.
        shareActionDialogBuilder.setRemakeAction { fragment.view!!.findViewById<ShareView>(R.id.svShare).shareLink() }
        shareActionDialogBuilder.setShareDirectlyAction { fragment.view!!.findViewById<ShareView>(R.id.svShare).shareLink() }
        val shareActionDialog = shareActionDialogBuilder.create(fragment.activity!!)
        shareActionDialog.show()
    }
}
