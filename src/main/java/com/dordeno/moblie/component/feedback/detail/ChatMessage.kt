package com.dordeno.moblie.component.feedback.detail

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst

/**
 * One chat line. answerType is the content type (HistoryLogConst: 0 text, 1 image, 2 video,
 * 3 rich text) and fdkAnswer the content: the text, the image url (or local path before upload),
 * or for a video JSON {"imgUrl", "videoUrl"}. isSolved is 1 on the latest line when support has
 * closed the issue with a reply and waits for the user's answer; isResolved marks the latest line
 * of an issue that is finished.
 */
class ChatMessage(
    var fromUser: Boolean,
    var answerType: Int,
    var fdkAnswer: String
) : MultiItemEntity {
    var id: Long = 0
    var issueId: String? = null
    var time: Long = System.currentTimeMillis()
    var isSolved: Int = 0
    var isResolved: Boolean = false
    var sendState: Int = STATE_SENT

    override fun getItemType(): Int = if (fromUser) HistoryLogConst.FROM_USER else HistoryLogConst.FROM_US

    companion object {
        const val STATE_SENT = 0
        const val STATE_SENDING = 1
        const val STATE_FAILED = 2
    }
}
