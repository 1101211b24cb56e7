package com.dordeno.base.tools

/**
 * int 缓存
 */
object IntCache {
    /**
     * One process-wide slot; null means nothing is stored.
     */
    var value: Int? = null
}
