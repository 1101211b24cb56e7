/*
 * Reports a resolution event, labelled 1080P or 720P from the received value, only when the old
 * and new settings differ.
 */
package com.dordeno.vivamini.flutter

import com.dordeno.mini.event.EventTracker
import io.reactivex.functions.Consumer

class ResolutionEventLogger(
    private val was1080: Boolean,
    private val is1080: Boolean
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (was1080 != is1080) {
            EventTracker.trackResolvingPowerTypeSuccess(if (t) "1080P" else "720P")
        }
    }
}
