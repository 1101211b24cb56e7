/*
 * Accepts share errors and discards them without any handling.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

/**
 * 分享错误回调
 */
internal object ShareErrorConsumer: Consumer<Throwable> {
    override fun accept(it: Throwable?) {
    }
}
