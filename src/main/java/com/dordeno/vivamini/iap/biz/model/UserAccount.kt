/*
 * Holds a user's account fields. Each is nullable and unset by default.
 */
package com.dordeno.vivamini.iap.biz.model

class UserAccount {
    var userId: String? = null
    var nickname: String? = null
    var vipLevel: Int? = null
    var expireDate: String? = null
}
