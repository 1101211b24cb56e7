package com.dordeno.vivamini.app

import android.app.Activity

object UserAgreementHelper {

    /**
     * Shows the user agreement; [onResult] hears whether the user agreed.
     */
    fun showUserAgreement(activity: Activity, onResult: (Boolean) -> Unit) {
        UserAgreementDialog(activity).apply { this.onResult = onResult }.show()
    }
}
