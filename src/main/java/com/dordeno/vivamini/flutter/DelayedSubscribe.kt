package com.dordeno.vivamini.flutter

import io.b.o
import io.b.q
import io.b.s
import java.util.concurrent.TimeUnit

/**
 * Stateless singleton, so every caller can share one instance.
 */
object DelayedSubscribe : o<Any?> {
    override fun a(it: q<Any?>) {
        s.a(4, TimeUnit.SECONDS)
    }
}
