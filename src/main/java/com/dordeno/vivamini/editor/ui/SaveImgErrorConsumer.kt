/*
 * Discards every error it receives without logging or rethrowing it.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

object SaveImgErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
