package com.dordeno.vivamini.iap.core;

import android.content.Context;

/**
 * Returning true from intercept cancels the payment. key() must be unique within one helper,
 * because a duplicate replaces the earlier interceptor.
 */
public interface PayInterceptor {
    /**
     * 返回该拦截器的唯一标识
     *
     * @return 拦截器的指定key
     */
    String key();

    /**
     * 在支付准备动作中加入拦截器
     *
     * @param context 上下文{@link Context}
     * @return 是否拦截
     */
    boolean intercept(Context context);
}
