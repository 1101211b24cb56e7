/*
 * RxJava error consumer that prints the stack trace of each throwable it receives, through
 * logError.
 */
package com.dordeno.vivamini.app.homeeffect

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logError(e)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }

}
