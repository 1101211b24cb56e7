/*
 * Groups the integer codes for chat log content type, message sender and issue state, matching the
 * numbers listed in HistoryLogResult; ISSUE_STATE_HANDLING is its default issue state.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep

@Keep
object HistoryLogConst {
    /**
     * 内容说明： 0:文字,1:图片,2:视频 3:富文本
     */
    const val CONTENT_TYPE_TEXT = 0

    const val CONTENT_TYPE_IMG = 1

    const val CONTENT_TYPE_VIDEO = 2

    const val CONTENT_TYPE_RICH_TEXT = 3

    /**
     * 0:用户 1:我方，默认用户
     */
    const val FROM_USER = 0

    const val FROM_US = 1

    /**
     * 工单状态 2处理中,3定制回复后关闭,4系统自动关闭
     */
    const val ISSUE_STATE_HANDLING = 2

    const val ISSUE_STATE_CUSTOM_FINISH = 3

    const val ISSUE_STATE_AUTO_FINISH = 4
}
