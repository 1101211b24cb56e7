/*
 * Runnable that holds the arguments given at construction and, for a logged-in user, calls showIap
 * with them after a 500 ms delay.
 */
package com.dordeno.vivamini.editor.ui

import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.ProjectMine
import com.dordeno.vivamini.router.user.UserManager
import com.velnonex.rxlifehelper.a
import kotlinx.coroutines.delay

class ShowIapRunnable(private val fragment: ShareFragment, private val template: CartoonTemplate, private val isLocal: Boolean, private val projectMine: ProjectMine?, private val filePath: String, private val whethershowDialog: Boolean)
    : Runnable {

    override fun run() {
        // When the user is not logged in, run returns without any effect.
        if (UserManager.isLogin()) {
            fragment.a {
                delay(500)
                fragment.showIap(template, isLocal, projectMine, filePath, whethershowDialog)
            }
        }
    }

}
