/*
 * A dialog in the ActionSheetDialogStyle theme that shows the text passed to its constructor, set
 * in onCreate once the layout has been inflated.
 */
package com.dordeno.base.tools

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

/**
 *  特效锁定时的提示
 */
class LockDialog(context: Context, private val content: String) :
    Dialog(context, R.style.ActionSheetDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_templage_lock_unlock)
        findViewById<TextView>(R.id.tvContent).text = content
    }
}
