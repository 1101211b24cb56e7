/*
 * Serves as an Rx error consumer that discards every throwable it receives.
 */
package com.dordeno.vivamini.flutter

import io.reactivex.functions.Consumer

object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are ignored.
    }
}
