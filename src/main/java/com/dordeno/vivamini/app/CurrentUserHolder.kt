/*
 * Holds the current coin activity config in one process-wide mutable field, which is null until
 * set.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.bean.CoinActivityConfig

object CurrentUserHolder {
    var currentUser: CoinActivityConfig? = null
}
