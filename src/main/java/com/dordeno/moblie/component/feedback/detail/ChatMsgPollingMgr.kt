/*
 * Repeats ChatDataCenter.checkNewMessage on the main thread while the screen is resumed. One
 * Runnable re-posts itself every POLL_INTERVAL_MS. Resume restarts it, pause removes it, and
 * destroy also unregisters this observer from the lifecycle.
 */
package com.dordeno.moblie.component.feedback.detail

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * While the screen is resumed, asks every few seconds whether support wrote, as long as the
 * guard allows it (the user looks at the newest lines).
 */
class ChatMsgPollingMgr(private val dataCenter: ChatDataCenter) : LifecycleEventObserver {

    interface PollGuard {
        fun canPoll(): Boolean
    }

    private val handler = Handler(Looper.getMainLooper())
    private var guard: PollGuard? = null
    private val poll = object : Runnable {
        override fun run() {
            // With no guard set, the check runs. A guard returning false only skips this round;
            // the next run is still posted.
            if (guard?.canPoll() != false) {
                dataCenter.checkNewMessage()
            }
            handler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    fun setPollCallback(guard: PollGuard) {
        this.guard = guard
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Removing first leaves one pending run even if resume arrives twice. The first
                // check comes 5000 ms after resume, not at once.
                handler.removeCallbacks(poll)
                handler.postDelayed(poll, POLL_INTERVAL_MS)
            }
            Lifecycle.Event.ON_PAUSE -> handler.removeCallbacks(poll)
            Lifecycle.Event.ON_DESTROY -> {
                handler.removeCallbacks(poll)
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    companion object {
        private const val POLL_INTERVAL_MS = 5000L
    }
}
