/*
 * Carries a BaseResponse whose data holds one issueId string, empty until set.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class NewIssueResult : BaseResponse() {

    var data = NewIssueInfo()

    @Keep
    class NewIssueInfo {
        var issueId = ""
    }
}
