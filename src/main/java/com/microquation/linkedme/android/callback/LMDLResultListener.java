package com.microquation.linkedme.android.callback;

import android.content.Intent;

import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

/**
 *
 * @desc LinkedME DeepLink Result Listener，用于监听DeepLink解析回调结果
 */

public abstract class LMDLResultListener {

    /**
     * 触发 DeepLink
     *
     * @param linkProperties 携带的链接参数
     */
    public void dlParams(LinkProperties linkProperties) {

    }

    /**
     * 判断 LinkedME DeepLink 结果
     *
     * @param uri   DeepLink 结果对应的 Intent
     * @param error 错误码
     */
    public void dlResult(Intent uri, LMErrorCode error) {

    }
}
