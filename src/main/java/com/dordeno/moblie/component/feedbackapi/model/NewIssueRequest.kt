package com.dordeno.moblie.component.feedbackapi.model

import androidx.annotation.Keep

/**
 * Only the three constructor fields are required. The others default to "", and auid stays null
 * unless it is set.
 */
@Keep
class NewIssueRequest(
    /**
     * 设备相关属性	字符串
     */
    var duiddigest: String,

    /**
     * 是否是VIP用户 (0 :不是 1:是)
     */
    var isVip: Int,
    /**
     * 反馈建议的类型id
     */
    var issueTypeId: Int
) {
    /**
     * 平台用户id
     */
    var auid: Long? = null

    /**
     * 设备系统版本
     */
    var sysVer = ""

    var deviceType = ""

    /**
     * 渠道号
     */
    var channel = ""

    /**
     * 应用版本号
     */
    var appVersion = ""

    /**
     * 在反馈建议体系下注册的应用key
     */
    var appKey = ""

    /**
     * 国家代码
     */
    var countryCode = ""

    /**
     * 语言
     */
    var lang = ""
}
