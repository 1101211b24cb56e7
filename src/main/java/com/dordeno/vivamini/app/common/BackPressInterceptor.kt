package com.dordeno.vivamini.app.common

/**
 * FakeFragmentActivity下子Fragment与FakeFragmentActivity拦截器，子Fragment通过自己的实现返回拦截事件或不拦截
 */
interface BackPressInterceptor {

    /**
     * 是否自己处理返回，不销毁Fragment
     */
    fun interceptBackPress(): Boolean
}
