/*
 * Error consumer for an Rx stream that only prints the stack trace.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

object NextTemplateErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
