/*
 * Carries a BaseResponse whose data is a single string, empty by default.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class PhoneInfoResult : BaseResponse() {

    var data = ""
}
