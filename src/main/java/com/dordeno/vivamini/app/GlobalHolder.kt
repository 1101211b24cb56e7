/*
 * Holds one process-wide mutable CoinConfig, null until a caller assigns it.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.model.CoinConfig

object GlobalHolder {

    var current: CoinConfig? = null
}
