/*
 * Completes each subscribing observer after a four-second timer without emitting any items,
 * because the timer's single tick is dropped and only the completion is passed on.
 */
package com.dordeno.vivamini.flutter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal class DelaySubscriber<T> : ObservableSource<T> {
    companion object {
        val instance = DelaySubscriber<Any>()
    }

    override fun subscribe(emitter: Observer<in T>) {
        Single.timer(4, TimeUnit.SECONDS)
            .toObservable()
            .ignoreElements()
            .toObservable<T>()
            .subscribe(emitter)
    }
}
