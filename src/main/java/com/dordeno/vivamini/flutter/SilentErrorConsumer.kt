package com.dordeno.vivamini.flutter

import io.b.d.g

/**
 * Error callback for streams whose failures need no handling; every Throwable is discarded.
 */
internal object SilentErrorConsumer : g<Throwable> {
    override fun accept(t: Throwable) {
        // errors are ignored
    }
}
