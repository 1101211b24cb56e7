/*
 * Models a BaseResponse whose data is a list of FAQInfo entries, each describing one configured
 * item with its display, click, targeting and timing fields. Numbers start at zero and strings
 * start empty, so an entry read before being filled holds these defaults rather than null.
 */
package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class FAQResult : BaseResponse() {

    /**
     * Starts as an empty ArrayList, so a result never filled yields an empty list and looping over
     * it does nothing.
     */
    var data : List<FAQInfo> = ArrayList()

    @Keep
    class FAQInfo {
        /**
         * 反馈数据id
         */
        var configId = 0L

        /**
         * 条目类型
         */
        var configType = 0

        /**
         * 展示形式
         */
        var viewType = 0

        /**
         * 展示类型
         */
        var infoType = 0

        /**
         * 图片链接
         */
        var configUrl = ""

        /**
         * 配置标题
         */
        var configTitle = ""

        /**
         * 配置描述
         */
        var configDetail = ""

        /**
         * 点击打开方式
         */
        var eventCode = 0

        /**
         * 点击打开内容
         */
        var eventContent = ""

        /**
         * 拓展内容
         */
        var extendInfo = ""

        /**
         * 是否AB测试
         */
        var isAbTest = 0

        /**
         * vcm识别id
         */
        var vcmConfigId = 0

        /**
         * 渠道
         */
        var channel = ""

        /**
         * 最低内部版本号
         */
        var appMinVerCode = 0

        /**
         * 支持语言
         */
        var lang = ""

        /**
         * 国家码
         */
        var country = ""

        /**
         * 机型
         */
        var modelCode = ""

        /**
         * 发布时间
         */
        var publishTime = 0L

        /**
         * 失效时间
         */
        var expireTime = 0L

        /**
         * 展示统计，已展示多少次
         */
        var displayCount = 0

        var controlMax = 0

        var controlMin = 0
    }
}
