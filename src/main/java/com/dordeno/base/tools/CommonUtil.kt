/*
 * Throttles repeated actions. checkThrottle returns true when the same id fires again within the
 * interval, and all callers share its static time and id.
 */
package com.dordeno.base.tools

import kotlin.math.abs

class CommonUtil {
    companion object {
        private var alphabet = "Xz75qh84fogl9abCdeIjk2nPr3s6T1Umv0wy"
        private var lastTime: Long = 0
        private var lastId: Long = 0

        private const val TAG = "CommonUtil"

        private const val DEFAULT_INTERVAL = 500

        fun checkThrottle(interval: Int, id: Int): Boolean {
            val now = System.currentTimeMillis()
            val sameId = lastId == id.toLong()
            val inPeriod = abs(now - lastTime) < interval
            // Only an accepted call moves the stamp, so the window counts from the last accepted
            // call. For example, with interval 500 and id 3, calls at t=0 and t=300 give false and
            // then true.
            return if (inPeriod && sameId) {
                true
            } else {
                lastTime = now
                lastId = id.toLong()
                false
            }
        }
    }
}
