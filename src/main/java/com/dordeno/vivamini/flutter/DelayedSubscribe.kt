/*
 * Emits one value four seconds after subscription, then completes; disposing the subscription
 * cancels the pending timer.
 */
package com.dordeno.vivamini.flutter

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import java.util.concurrent.TimeUnit

object DelayedSubscribe : ObservableOnSubscribe<Any?> {
    override fun subscribe(it: ObservableEmitter<Any?>) {
        // Single.timer emits 0L.
        it.setDisposable(Single.timer(4, TimeUnit.SECONDS).subscribe { v ->
            it.onNext(v)
            it.onComplete()
        })
    }
}
