/*
 * RxJava error consumer whose handler is empty, so errors are dropped silently.
 */
package com.dordeno.vivamini.app.mine

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {

    }
}
