/*
 * Prints the stack trace of each error it receives, nothing more.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

object ShowIapErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
