/*
 * RxJava error consumer that accepts any Throwable and silently discards it.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

internal object SaveImgErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
