/*
 * When invoked, builds and shows a share dialog whose share action starts sharing on the
 * fragment's ShareView and whose remove-watermark action goes to ExportActivity.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.sns.share.ShareDialog
import com.dordeno.vivamini.sns.share.ShareView

/**
 * 分享弹窗触发
 */
internal class ShareDialogAction(private val fragment: ShareFragment): () -> Unit {
    override fun invoke() {
        val builder = ShareDialog.Builder()
        // Does nothing when the builder's activity is not an ExportActivity.
        builder.setOnRemoveWatermark {
            (builder.activity as? ExportActivity)?.goRemoveWaterMark()
        }
        builder.setOnShareClick {
            fragment.view!!.findViewById<ShareView>(R.id.svShare).startShare()
        }
        builder.create(fragment.activity!!).show()
    }
}
