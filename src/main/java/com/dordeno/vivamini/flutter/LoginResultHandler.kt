/*
 * Refreshes VIP info through ResolutionSetting when the observed user changes and someone is
 * logged in.
 */
package com.dordeno.vivamini.flutter

import com.dordeno.vivamini.router.user.UserObserver
import com.dordeno.vivamini.router.user.UserRouter

class LoginResultHandler : UserObserver {
    override fun onUserChanged() {
        if (UserRouter.hasLogin()) {
            ResolutionSetting.fetchVipInfo()
        }
    }

}
