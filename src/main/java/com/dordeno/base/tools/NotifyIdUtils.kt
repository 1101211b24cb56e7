package com.dordeno.base.tools

import java.util.concurrent.atomic.AtomicInteger

/**
 * Fresh values for each posted notification: a request code, so their PendingIntents do not
 * replace one another, and a tag, so a new notification does not replace the one shown before.
 */
object NotifyIdUtils {

    private val counter = AtomicInteger((System.currentTimeMillis() / 1000).toInt())

    @JvmStatic
    fun getRequestCode(): Int = counter.incrementAndGet()

    @JvmStatic
    fun getNotifyTag(): String = "notify_" + counter.incrementAndGet()
}
