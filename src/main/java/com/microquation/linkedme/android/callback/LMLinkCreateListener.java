package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.log.LMErrorCode;

/**
 * 短链接创建回调
 */

public interface LMLinkCreateListener {

    /**
     * 创建短链接回调
     *
     * @param shortUrl 短链接
     * @param error    {@link LMErrorCode}
     */

    void onLinkCreate(String shortUrl, LMErrorCode error);

}
