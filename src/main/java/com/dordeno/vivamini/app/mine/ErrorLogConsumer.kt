/*
 * An RxJava error consumer that prints each received throwable's stack trace and does nothing
 * else.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
