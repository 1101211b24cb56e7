package com.dordeno.moblie.component.feedback.cate

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the question list. cateType: 1 title, 2 question, 3 feedback history, 4 last
 * question; questionId and questionType are the question's id and type from the server.
 */
class FeedbackCateItem(var cateType: Int) : MultiItemEntity {
    var text: String = ""
    var questionId: Int = 0
    var questionType: Int = 0

    override fun getItemType(): Int = cateType
}
