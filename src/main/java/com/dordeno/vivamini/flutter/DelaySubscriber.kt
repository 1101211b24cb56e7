package com.dordeno.vivamini.flutter

import io.a.p
import io.a.r
import io.a.t
import java.util.concurrent.TimeUnit

internal class DelaySubscriber<T> : p<T> {
    companion object {
        /**
         * One shared instance, typed as Any and reused by all callers.
         */
        val instance = DelaySubscriber<Any>()
    }

    override fun subscribe(emitter: r<T>) {
        t.a(4, TimeUnit.SECONDS)
    }
}
