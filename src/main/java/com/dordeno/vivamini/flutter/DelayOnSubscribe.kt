package com.dordeno.vivamini.flutter

import io.b.n
import io.b.p
import io.b.r

import java.util.concurrent.TimeUnit

private object DelayOnSubscribe : n<Any> {
    override fun a(emitter: p<Any>) {
        r.a(4, TimeUnit.SECONDS)
    }
}
