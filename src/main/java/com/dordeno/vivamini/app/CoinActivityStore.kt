/*
 * Keeps one shared nullable AppConfig; getStore returns null until setStore runs.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.model.AppConfig

object CoinActivityStore {
    private var store: AppConfig? = null

    fun getStore(): AppConfig? = store

    fun setStore(value: AppConfig?) {
        store = value
    }
}
