/*
 * Serves as an RxJava error consumer that prints the stack trace of each throwable it receives.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        printError(t)
    }

    fun printError(e: Throwable) {
        e.printStackTrace()
    }
}
