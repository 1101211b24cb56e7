/*
 * Models a chat history response whose data holds one ChatLogResult with a message kind, an issue
 * state and a list of HistoryLogInfo entries. The type and chatLogType values match the
 * CONTENT_TYPE and FROM codes in HistoryLogConst. issueState starts as ISSUE_STATE_HANDLING, so an
 * unset state reads as still being handled.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class HistoryLogResult : BaseResponse() {

    var data = ChatLogResult()

    @Keep
    class ChatLogResult {
        
        /**
         * 0表示普通聊天内容
         * 1表示超时提醒
         * 2表示关闭提醒
         */
        var type = 0

        /**
         * 工单状态：2处理中，3定制回复后关闭，4系统自动关闭
         */
        var issueState = HistoryLogConst.ISSUE_STATE_HANDLING

        // Empty by default, so a result with no messages gives an empty list.
        var chatLogList : List<HistoryLogInfo> = ArrayList()
    }

    @Keep
    class HistoryLogInfo {
        /**
         * id	长整数
         */
        var id = 0L

        /**
         * 对应的工单
         */
        var issueReportId = 0L

        /**
         * 内容
         */
        var content = ""

        /**
         * 0:文字,1:图片,2:视频 3:富文本
         */
        var type = 0

        /**
         * 0:用户 1:我方 (默认用户)
         */
        var chatLogType = 0

        /**
         * 聊天日志创建时间
         */
        var gmtCreate = 0L
    }
}
