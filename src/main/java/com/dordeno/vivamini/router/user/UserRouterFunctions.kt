package com.dordeno.vivamini.router.user

import androidx.fragment.app.FragmentActivity

/**
 * Top-level forms of UserRouter.hasLogin and UserRouter.startLogin, for Kotlin callers that import
 * them by name.
 */
fun isLogin(): Boolean = UserRouter.hasLogin()

fun login(activity: FragmentActivity?, callback: Runnable?) = UserRouter.startLogin(activity, callback)
