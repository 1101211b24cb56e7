/*
 * Error consumer that accepts any throwable and does nothing with it.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        onError(t!!)
    }

    private fun onError(t: Throwable) {
    }
}
