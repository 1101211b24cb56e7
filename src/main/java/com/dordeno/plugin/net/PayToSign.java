package com.dordeno.plugin.net;

import android.content.Context;

/**
 * Hands a signature from the server on to a pay SDK (Alipay, WeChat), or reports that getting one
 * failed.
 */
public interface PayToSign {

    void signToSdk(Context context, String sig, String signType);

    void handleError(Throwable throwable);
}
