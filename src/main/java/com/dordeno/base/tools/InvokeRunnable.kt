/*
 * Adapts a no-argument Kotlin function to Runnable; run just invokes it.
 */
package com.dordeno.base.tools

internal class InvokeRunnable(private val method: () -> Unit) : Runnable {


    override fun run() {
        method.invoke()
    }
}
