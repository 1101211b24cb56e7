/*
 * Wires the solved and unsolved buttons. Each one sends the answer through
 * ChatDataCenter.answerResolved and hides the bar at once, without waiting for the server's reply.
 * Every show or hide is reported to the listener.
 */
package com.dordeno.moblie.component.feedback.detail

import android.view.View
import com.dordeno.moblie.component.feedback.binding.ChatDetailBinding

/**
 * The "is your problem solved?" bar. The answer goes to the data center and hides the bar.
 */
class ResolvedAskHandler(
    private val binding: ChatDetailBinding,
    private val dataCenter: ChatDataCenter,
    private val listener: ResolvedAskListener
) {

    interface ResolvedAskListener {
        fun onResolvedStatusChanged(shouldShow: Boolean)
    }

    init {
        binding.layoutResolvedAsk.btnSolved.setOnClickListener {
            dataCenter.answerResolved(true)
            handleResolvedAskIfNeeded(false)
        }
        binding.layoutResolvedAsk.btnUnsolved.setOnClickListener {
            dataCenter.answerResolved(false)
            handleResolvedAskIfNeeded(false)
        }
    }

    /**
     * This is the only place that changes the bar's visibility, so the listener always gets the
     * state the view shows.
     */
    fun handleResolvedAskIfNeeded(shouldShow: Boolean) {
        binding.layoutResolvedAsk.root.visibility = if (shouldShow) View.VISIBLE else View.GONE
        listener.onResolvedStatusChanged(shouldShow)
    }
}
