/*
 * RxJava error consumer that prints each Throwable's stack trace and otherwise swallows it.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

internal object ShowIapErrorPrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
