package com.dordeno.vivamini.flutter

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Stateless singleton, so every caller can share one instance.
 */
object DelayedSubscribe : ObservableOnSubscribe<Any?> {
    override fun subscribe(it: ObservableEmitter<Any?>) {
        Single.timer(4, TimeUnit.SECONDS)
    }
}
