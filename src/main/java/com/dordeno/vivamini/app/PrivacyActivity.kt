/*
 * Shows the user agreement and records consent before the app continues. onCreate first lets the
 * privacy redirect decide whether this launch should close at once. Otherwise it shows the
 * agreement; on acceptance it marks agreement in PrivacySettings, finishes, and registers a
 * one-shot lifecycle callback so that the next activity created opens with the same fade.
 * Declining only finishes.
 */
package com.dordeno.vivamini.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.velnonex.highprivacy.PrivacySettings
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl

class PrivacyActivity: FragmentActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PrivacyActivityStartAsmHockImpl.getInstance().redirectActivity(this, this.javaClass)){
            // super.onCreate must still run before finish, because an activity that skips it
            // throws.
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        UserAgreementHelper.showUserAgreement(this) { b ->
            if (b) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                PrivacySettings.getInstance().agree()
                finish()
                registerFadeCallbacks()
            } else {
                finish()
            }
        }
    }

    private fun registerFadeCallbacks() {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // It unregisters on its first call, so only the next activity created gets the
                // fade transition.
                application.unregisterActivityLifecycleCallbacks(this)
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }
        })
    }
}
