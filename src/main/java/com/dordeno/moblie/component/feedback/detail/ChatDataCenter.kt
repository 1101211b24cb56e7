package com.dordeno.moblie.component.feedback.detail

import android.os.Build
import android.util.Log
import com.dordeno.moblie.component.feedback.FeedbackComponent
import com.dordeno.moblie.component.feedbackapi.FeedbackApi
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogConst
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The chat's data: the history of the user's issues (paged, newest first), the open issue and
 * its question, and sending lines to it. The first page is loaded when the center is made.
 * Results come to the DataListener on the main thread.
 */
class ChatDataCenter(private val listener: DataListener) {

    /**
     * The question of the open issue: chosen on the question page, or taken over from an issue
     * still open in the history (id is then the issue's type id, unknown here, so 0).
     */
    class Question(val text: String, val type: Int, val id: Int)

    private val messages = mutableListOf<ChatMessage>()
    private var currentQuestion: Question? = null
    private var issueId: String? = null
    private var pendingIssue: Single<String>? = null
    private var pageNum = 1
    private var loading = false

    init {
        getFeedbackDetail(1, false)
    }

    fun getCurrentQuestion(): Question? = currentQuestion

    /**
     * Loads page pageNum of the history. Page 1 replaces what is loaded (lines not yet sent
     * stay on top); a later page adds older lines.
     */
    fun getFeedbackDetail(page: Int, isLoadMore: Boolean) {
        if (loading) {
            return
        }
        loading = true
        val config = FeedbackComponent.getInstance().config
        val json = JSONObject()
        json.put("duiddigest", config.duiddigest)
        json.putOpt("auid", config.auid)
        json.put("pageNum", page)
        json.put("pageSize", PAGE_SIZE)
        json.put("lang", config.lang)
        json.put("countryCode", config.countryCode)
        FeedbackApi.fetchHistoryLog(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                loading = false
                if (!result.success) {
                    onPageFailed(page, isLoadMore, result.message)
                    return@subscribe
                }
                val lines = toMessages(result.data)
                if (page == 1) {
                    val unsent = messages.filter { it.sendState != ChatMessage.STATE_SENT }
                    messages.clear()
                    messages.addAll(unsent)
                    messages.addAll(lines)
                    pageNum = 1
                    applyIssueState(result.data)
                } else {
                    if (lines.isEmpty()) {
                        listener.onChatDetailRefreshFail()
                        return@subscribe
                    }
                    messages.addAll(lines)
                    pageNum = page
                }
                // Only the first page may send the user to the question page; older pages do not ask again.
                listener.onInitDataReceived(ArrayList(messages), page == 1 && currentQuestion == null)
            }, { e ->
                loading = false
                onPageFailed(page, isLoadMore, e.message)
            })
    }

    private fun onPageFailed(page: Int, isLoadMore: Boolean, message: String?) {
        if (page == 1 && !isLoadMore) {
            listener.onInitDataFail(message)
        } else {
            listener.onChatDetailRefreshFail()
        }
    }

    fun loadMore() {
        getFeedbackDetail(pageNum + 1, true)
    }

    private fun toMessages(data: HistoryLogResult.ChatLogResult): List<ChatMessage> {
        return data.chatLogList.sortedByDescending { it.gmtCreate }.map { info ->
            ChatMessage(info.chatLogType == HistoryLogConst.FROM_USER, info.type, info.content).apply {
                id = info.id
                issueId = info.issueReportId.toString()
                time = info.gmtCreate
            }
        }
    }

    /**
     * The issue state belongs to the newest issue: handling keeps it open, a custom reply asks
     * the user whether it is solved, an automatic close finishes it.
     */
    private fun applyIssueState(data: HistoryLogResult.ChatLogResult) {
        val latest = messages.firstOrNull { it.sendState == ChatMessage.STATE_SENT } ?: return
        latest.isSolved = if (data.issueState == HistoryLogConst.ISSUE_STATE_CUSTOM_FINISH) 1 else 0
        latest.isResolved = data.issueState == HistoryLogConst.ISSUE_STATE_AUTO_FINISH
        if (latest.isResolved) {
            issueId = null
            currentQuestion = null
        } else {
            issueId = latest.issueId
            if (currentQuestion == null) {
                currentQuestion = Question("", 0, 0)
            }
        }
    }

    /**
     * The user picked a question: a new issue starts with it, and its text is the first line.
     */
    fun onCategoryPageResult(text: String, type: Int, id: Int) {
        currentQuestion = Question(text, type, id)
        issueId = null
        pendingIssue = null
        sendText(text)
    }

    fun sendText(text: String) {
        val message = ChatMessage(true, HistoryLogConst.CONTENT_TYPE_TEXT, text)
        message.sendState = ChatMessage.STATE_SENDING
        messages.add(0, message)
        listener.addNewData(message)
        send(message)
    }

    /**
     * A picked image (type 1, path in imgPath) or video (type 2, with its cover in imgPath): the
     * line shows at once and the screen uploads the files.
     */
    fun addMediaMessage(type: Int, imgPath: String, videoPath: String?) {
        val content = if (type == HistoryLogConst.CONTENT_TYPE_VIDEO) {
            JSONObject().put("imgUrl", imgPath).put("videoUrl", videoPath ?: "").toString()
        } else {
            imgPath
        }
        val message = ChatMessage(true, type, content)
        message.sendState = ChatMessage.STATE_SENDING
        messages.add(0, message)
        listener.addNewData(message)
        listener.onMediaUrlsReceived(message)
    }

    /**
     * The line's files are uploaded: its content becomes their urls and it is sent.
     */
    fun onMediaUploaded(message: ChatMessage, imgUrl: String, videoUrl: String?) {
        message.fdkAnswer = if (message.answerType == HistoryLogConst.CONTENT_TYPE_VIDEO) {
            JSONObject().put("imgUrl", imgUrl).put("videoUrl", videoUrl ?: "").toString()
        } else {
            imgUrl
        }
        send(message)
    }

    fun onMediaUploadFailed(message: ChatMessage) {
        message.sendState = ChatMessage.STATE_FAILED
        listener.onChatDetailRefreshSuccess()
    }

    fun retrySend(item: ChatMessage) {
        item.sendState = ChatMessage.STATE_SENDING
        listener.onChatDetailRefreshSuccess()
        if (item.answerType != HistoryLogConst.CONTENT_TYPE_TEXT && !isUploaded(item)) {
            listener.onMediaUrlsReceived(item)
        } else {
            send(item)
        }
    }

    private fun isUploaded(item: ChatMessage): Boolean {
        val url = if (item.answerType == HistoryLogConst.CONTENT_TYPE_VIDEO) {
            JSONObject(item.fdkAnswer).optString("videoUrl")
        } else {
            item.fdkAnswer
        }
        return url.startsWith("http")
    }

    /**
     * Opens the issue first when none is open (its type is the chosen question's id), then adds
     * the line to it.
     */
    private fun send(message: ChatMessage) {
        val config = FeedbackComponent.getInstance().config
        val openIssue: Single<String> = issueId?.let { Single.just(it) } ?: pendingIssue ?: run {
            lateinit var created: Single<String>
            created = Single.defer {
                val request = NewIssueRequest(config.duiddigest, config.isVip, currentQuestion?.id ?: 0)
                request.auid = config.auid
                request.sysVer = Build.VERSION.RELEASE ?: ""
                request.deviceType = Build.MODEL ?: ""
                request.channel = config.channel
                request.appVersion = config.appVersion
                request.appKey = config.appKey
                request.countryCode = config.countryCode
                request.lang = config.lang
                FeedbackApi.createIssue(request).map { result ->
                    if (!result.success || result.data.issueId.isEmpty()) {
                        throw IllegalStateException("createIssue failed code=" + result.code + ",msg=" + result.message)
                    }
                    result.data.issueId
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { id ->
                    if (pendingIssue === created) {
                        issueId = id
                        pendingIssue = null
                    }
                }
                .doOnError { if (pendingIssue === created) pendingIssue = null }
                .cache()
            pendingIssue = created
            created
        }
        openIssue
            .flatMap { id ->
                message.issueId = id
                val json = JSONObject()
                json.put("issueId", id)
                json.put("duiddigest", config.duiddigest)
                json.put("content", message.fdkAnswer)
                json.put("type", message.answerType)
                FeedbackApi.submitFeedback(json).subscribeOn(Schedulers.io())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                message.sendState = if (result.success) ChatMessage.STATE_SENT else ChatMessage.STATE_FAILED
                listener.onChatDetailRefreshSuccess()
            }, { e ->
                Log.e(TAG, "send failed", e)
                message.sendState = ChatMessage.STATE_FAILED
                listener.onChatDetailRefreshSuccess()
            })
    }

    /**
     * The user's answer to "is it solved?": solved finishes the issue (the next line needs a new
     * question), unsolved keeps it open.
     */
    fun answerResolved(solved: Boolean) {
        val id = issueId ?: return
        val json = JSONObject()
        json.put("issueId", id)
        json.put("duiddigest", FeedbackComponent.getInstance().config.duiddigest)
        json.put("isSolved", if (solved) 1 else 0)
        FeedbackApi.updateIssue(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (!result.success) {
                    return@subscribe
                }
                val latest = messages.firstOrNull { it.sendState == ChatMessage.STATE_SENT }
                latest?.isSolved = 0
                if (solved) {
                    latest?.isResolved = true
                    issueId = null
                    currentQuestion = null
                }
                listener.onChatDetailRefreshSuccess()
            }, { e -> Log.e(TAG, "updateIssue failed", e) })
    }

    /**
     * Asks whether support wrote since; if so the first page is loaded again.
     */
    fun checkNewMessage() {
        val id = issueId ?: return
        val json = JSONObject()
        json.put("issueId", id)
        json.put("duiddigest", FeedbackComponent.getInstance().config.duiddigest)
        FeedbackApi.checkNewMessage(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.success && result.data.isNew) {
                    getFeedbackDetail(1, false)
                }
            }, { e -> Log.e(TAG, "checkNewMessage failed", e) })
    }

    companion object {
        private const val TAG = "ChatDataCenter"
        private const val PAGE_SIZE = 20
    }
}
