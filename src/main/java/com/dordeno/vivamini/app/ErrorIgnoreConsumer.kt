/*
 * Error handler for the update check that drops every error silently.
 */
package com.dordeno.vivamini.app

import io.reactivex.functions.Consumer

object ErrorIgnoreConsumer : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        // ignore
    }
}
