package com.dordeno.vivamini.app.push

import io.b.d.b_2

/**
 * Ignores both arguments; a non-null second one must be a Throwable.
 */
internal object ErrorIgnorer : b_2<Any?, Any?> {
    override fun accept(t: Any?, u: Any?) {
        onError(t, u as Throwable?)
    }

    private fun onError(o: Any?, e: Throwable?) {

    }
}
