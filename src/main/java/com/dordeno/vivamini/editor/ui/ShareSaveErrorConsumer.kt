/*
 * Accepts errors from the save request and discards them without handling.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

/**
 * 网络层错误处理
 */
internal object ShareSaveErrorConsumer: Consumer<Throwable> {
    override fun accept(it: Throwable?) {
    }
}
