package com.dordeno.moblie.component.feedback.detail

/**
 * What ChatDataCenter tells the chat screen. Lists are newest first.
 */
interface DataListener {
    /**
     * The whole loaded history, after the first page, a reload or an older page.
     * hasUnresolved is true, with the first page, while the user has to pick the question of a
     * new issue (no issue is open).
     */
    fun onInitDataReceived(chatDetail: MutableList<ChatMessage>, hasUnresolved: Boolean)

    /**
     * The first page could not be loaded.
     */
    fun onInitDataFail(errorMsg: String?)

    /**
     * Lines changed in place (sent, failed, answered).
     */
    fun onChatDetailRefreshSuccess()

    /**
     * No older page (none left, or it failed).
     */
    fun onChatDetailRefreshFail()

    /**
     * A picked image or video was added; its files (local paths in the line) must be uploaded.
     */
    fun onMediaUrlsReceived(answer: ChatMessage)

    /**
     * A new line to show at the bottom.
     */
    fun addNewData(answer: ChatMessage)
}
