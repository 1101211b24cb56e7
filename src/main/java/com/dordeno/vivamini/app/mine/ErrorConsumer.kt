/*
 * A shared RxJava Consumer of throwables that hands each one to onError, whose body is empty.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    fun onError(throwable: Throwable) {

    }
}
