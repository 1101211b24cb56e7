/*
 * Error consumer that swallows every throwable it receives, doing nothing.
 */
package com.dordeno.vivamini.app.ui

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) = onError(it)
    fun onError(e: Throwable) = Unit
}
