package com.dordeno.vivamini.app.mine

import io.b.d.g

/**
 * Error callback that drops every Throwable it receives.
 */
internal object ErrorIgnorer : g<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(e: Throwable) {

    }
}
