/*
 * Provides one shared Runnable whose run method does nothing.
 */
package com.dordeno.vivamini.app.mine

internal object EmptyRunnable : Runnable {

    override fun run() {

    }

}
