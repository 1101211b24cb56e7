package com.peltebex.plugin.retrofit

import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * The Single that AppRetrofit.createSingle hands out: it emits the created service, subscribed on
 * the io scheduler.
 */
class RequestSingle<T>(private val upstream: Single<T>) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        upstream.subscribe(observer)
    }
}
