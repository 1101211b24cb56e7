/*
 * Error handler for RxJava subscriptions that takes any Throwable and does nothing.
 */
package com.dordeno.vivamini.flutter

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // errors are ignored
    }
}
