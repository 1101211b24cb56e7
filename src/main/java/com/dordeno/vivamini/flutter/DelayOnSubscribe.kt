/*
 * Acts as an observable source that, for each subscriber, emits a single value after four seconds
 * and then completes.
 */
package com.dordeno.vivamini.flutter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Single

import java.util.concurrent.TimeUnit

internal object DelayOnSubscribe : ObservableSource<Any> {
    override fun subscribe(emitter: Observer<in Any>) {
        Single.timer(4, TimeUnit.SECONDS).toObservable().subscribe(emitter)
    }
}
