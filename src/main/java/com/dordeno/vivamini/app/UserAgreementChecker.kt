/*
 * Shows the user agreement dialog until the user has answered it once, based on a stored flag that
 * defaults to true.
 */
package com.dordeno.vivamini.app

import androidx.fragment.app.FragmentActivity
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory

object UserAgreementChecker {
    fun showIfFirstLaunch(activity: FragmentActivity) {
        if (isFirstIn(activity)) {
            UserAgreementDialog(activity).show()
        }
    }

    private fun isFirstIn(activity: FragmentActivity): Boolean {
        val sp = SharedPrefFactory.create(activity, "UserAgreement")
        return sp.getBoolean("firstIn", true)
    }
}
