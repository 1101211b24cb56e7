/*
 * Adapts a Kotlin lambda to Runnable, calling it on each run.
 */
package com.dordeno.vivamini.iap.biz.home

internal class ActionRunnable(private val action:()->Unit) :Runnable{
    override fun run() {
        action()
    }
}
