package com.dordeno.vivamini.app

import com.dordeno.vivamini.model.AppSettings

/**
 * Held in memory only: the value starts as null and is lost when the process ends.
 */
object CoinActivityStore {
    private var store: AppSettings? = null

    fun getStore(): AppSettings? = store

    fun setStore(value: AppSettings?) {
        store = value
    }
}
