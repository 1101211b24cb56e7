/*
 * Posts a false StatEvent when the wrapped ConfirmDialog is dismissed without having been
 * confirmed.
 */
package com.dordeno.vivamini.app.ui

import android.content.DialogInterface
import com.dordeno.base.tools.ConfirmDialog
import com.dordeno.mini.event.StatEvent

class LoginOffDismissListener(private val dialog: ConfirmDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // Dismissals after confirmation post nothing.
        if (!dialog.isConfirmed()) {
            StatEvent.post(false)
        }
    }
}
