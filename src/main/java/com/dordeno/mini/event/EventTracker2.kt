/*
 * Each method sends one fixed event name to UserBehaviourProxy.logEvent with a fresh map. The two
 * click events put the given text, possibly null, under "word"; the two page-view events send an
 * empty map.
 */
package com.dordeno.mini.event

import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy

/**
 * Search and VIP-template events, logged like EventTracker's through UserBehaviourProxy.
 */
object EventTracker2 {

    fun logSearchPvUv() {
        UserBehaviourProxy.logEvent("search_pv_uv", hashMapOf())
    }

    fun logOpenHotSearches(word: String?) {
        UserBehaviourProxy.logEvent("search_hot_click", hashMapOf("word" to word))
    }

    fun logSearchClick(key: String?) {
        UserBehaviourProxy.logEvent("search_click", hashMapOf("word" to key))
    }

    fun logVipCompilationPvUv() {
        UserBehaviourProxy.logEvent("vip_compilation_pv_uv", hashMapOf())
    }
}
