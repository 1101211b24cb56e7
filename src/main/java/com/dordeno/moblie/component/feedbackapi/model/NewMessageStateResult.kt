/*
 * Carries a BaseResponse whose data holds a single isNew flag, which is false until set.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class NewMessageStateResult : BaseResponse() {

    var data = NewMessageStateInfo()

    @Keep
    class NewMessageStateInfo {
        var isNew = false
    }
}
