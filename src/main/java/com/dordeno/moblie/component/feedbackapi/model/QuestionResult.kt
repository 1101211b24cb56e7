/*
 * Carries a BaseResponse with a list of QuestionInfo tabs, each holding an id, a title and a type
 * where 0 marks a main category and 1 a subcategory.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class QuestionResult : BaseResponse() {

    var data : List<QuestionInfo> = ArrayList()

    @Keep
    class QuestionInfo {
        /**
         * tab id
         */
        var id = 0

        /**
         * 主分类or子分类：0表示主分类，1表示子分类
         */
        var type = 0

        /**
         * 标题名
         */
        var title = ""

    }
}
