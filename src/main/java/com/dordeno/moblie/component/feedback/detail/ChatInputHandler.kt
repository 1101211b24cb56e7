package com.dordeno.moblie.component.feedback.detail

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.dordeno.moblie.component.feedback.binding.ChatDetailBinding

/**
 * The input row: typing needs an open question (else the screen is asked to open the question
 * page), and the send button sends the text once the screen agrees.
 */
class ChatInputHandler(private val binding: ChatDetailBinding, private val dataCenter: ChatDataCenter) {

    interface InputCallback {
        fun requestOpenCategoryPage()

        /**
         * Returns false when the text must not be sent now.
         */
        fun onSendTextButtonClick(): Boolean
    }

    private var inputCallback: InputCallback? = null

    init {
        val input = binding.layoutInput
        // Any tap on the field; the field still takes the touch.
        input.etInput.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                inputCallback?.requestOpenCategoryPage()
            }
            false
        }
        input.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                handleInputAvailabilityIfNeeded()
            }
        })
        input.btnSend.setOnClickListener {
            val text = input.etInput.text.toString().trim()
            if (text.isEmpty()) {
                return@setOnClickListener
            }
            if (inputCallback?.onSendTextButtonClick() != false) {
                dataCenter.sendText(text)
                input.etInput.setText("")
            }
        }
        handleInputAvailabilityIfNeeded()
    }

    fun setInputListener(callback: InputCallback) {
        inputCallback = callback
    }

    /**
     * Send is enabled only with text typed.
     */
    fun handleInputAvailabilityIfNeeded() {
        val input = binding.layoutInput
        input.btnSend.isEnabled = input.etInput.text.toString().trim().isNotEmpty()
        input.btnUpload.visibility = View.VISIBLE
    }
}
