/*
 * Re-syncs the 1080p resolution setting from the server whenever a user change leaves a user
 * logged in.
 */
package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.router.user.UserRouter

class UserChangeListener : com.dordeno.vivamini.router.user.UserChangeListener {
    override fun onChange() {
        if (UserRouter.isLogin()) {
            ResolutionManager.instance.syncFromServer()
        }
    }
}
