/*
 * Singleton dismiss listener for which dismissing a dialog does nothing.
 */
package com.dordeno.vivamini.editor.ui

import android.content.DialogInterface

object ShowIapDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
    }

}
