/*
 * Collects deferred actions and runs them in the order they were added when dispatch is called.
 * attachProvider queues a provider's attachInfo call instead of running it right away. One shared
 * instance is created lazily through dispatcher.
 */
package com.velnonex.highprivacy

import android.content.ContentProvider
import android.content.Context
import android.content.pm.ProviderInfo

class ExtraAuthDispatcher {
    private val callbacks = ArrayList<() -> Unit>()

    companion object {
        @JvmStatic
        val dispatcher by lazy { ExtraAuthDispatcher() }
    }

    fun manual(onDispatch: () -> Unit) {
        callbacks.add(onDispatch)
    }

    fun attachProvider(provider: ContentProvider, context: Context, info: ProviderInfo) {
        manual { provider.attachInfo(context, info) }
    }

    fun dispatch() {
        // The list is not cleared afterwards, so each further dispatch runs every queued action
        // again.
        callbacks.forEach { it.invoke() }
    }
}
