/*
 * RxJava BiConsumer that casts its second argument to Throwable, then does nothing with either.
 */
package com.dordeno.vivamini.app.push

import io.reactivex.functions.BiConsumer

internal object ErrorIgnorer : BiConsumer<Any?, Any?> {
    override fun accept(t: Any?, u: Any?) {
        onError(t, u as Throwable?)
    }

    private fun onError(o: Any?, e: Throwable?) {

    }
}
