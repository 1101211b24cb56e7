package com.dordeno.mini.event

import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy

/**
 * Events of the user header on the mine page.
 */
object UserEventTracker {

    /**
     * A tap on "bind Douyin": the page it came from and whether the Douyin app is installed.
     */
    fun trackDouyinBind(page: String?, installed: String?) {
        UserBehaviourProxy.logEvent("douyin_bind_click", hashMapOf("page" to page, "installed" to installed))
    }
}
