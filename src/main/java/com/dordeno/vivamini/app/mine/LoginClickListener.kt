/*
 * On click, starts the login flow for the given activity, but only when no user is logged in yet.
 */
package com.dordeno.vivamini.app.mine

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.router.user.UserRouter

class LoginClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!UserRouter.hasLogin()) {
            UserRouter.startLogin(activity, null)
        }
    }
}
