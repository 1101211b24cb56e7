/*
 * Reports Rx errors by printing their stack trace, through one shared instance that any
 * subscription can pass as its error consumer.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

class ErrorPrinter<T> private constructor() : Consumer<T> {

    companion object {

        val instance = ErrorPrinter<Any>()
    }

    override fun accept(t: T) {
        // The cast makes a Throwable the only accepted value, which is what an Rx error callback
        // receives.
        logError(t as Throwable)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }

}
