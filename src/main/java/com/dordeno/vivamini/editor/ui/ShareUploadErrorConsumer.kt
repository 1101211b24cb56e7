/*
 * Prints the stack trace of each upload error it receives.
 */
package com.dordeno.vivamini.editor.ui

import io.reactivex.functions.Consumer

/**
 * 上传错误打印
 */
internal object ShareUploadErrorConsumer: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
