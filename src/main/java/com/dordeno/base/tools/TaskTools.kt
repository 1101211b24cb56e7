package com.dordeno.base.tools

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs small jobs off the calling thread, on a shared pool whose idle threads end after a minute.
 */
object TaskTools {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
