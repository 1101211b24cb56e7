package com.dordeno.base.tools

import java.util.concurrent.atomic.AtomicLong

/**
 * Names for generated files.
 */
object NameTools {
    private val last = AtomicLong()

    /**
     * A suffix not returned before in this process: the current time in milliseconds, moved on by
     * one when two calls fall in the same millisecond.
     */
    @JvmStatic
    fun uniqueSuffix(): String {
        while (true) {
            val previous = last.get()
            val next = maxOf(System.currentTimeMillis(), previous + 1)
            if (last.compareAndSet(previous, next)) return next.toString()
        }
    }
}
