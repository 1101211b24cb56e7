/*
 * Provider contract for sharing a video file path or plain text, each call returning a boolean.
 */
package com.dordeno.vivamini.router.share;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ShareService extends IProvider {
    boolean shareQQVideo(Context context, String filePath);

    boolean shareQQText(Context context, String shareText);
}
