/*
 * Error consumer that only prints the throwable's stack trace.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

internal object CostCoinErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
