/*
 * A process-wide holder for the current user's CoinActivityConfig, which is null until assigned.
 */
package com.dordeno.vivamini.app

import com.dordeno.vivamini.bean.CoinActivityConfig

object UserInfoHolder{
    var currentUser: CoinActivityConfig? = null
}
