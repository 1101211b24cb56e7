/*
 * Launch screen that shows a SplashView, may hand off through PrivacyActivityStartAsmHockImpl, and
 * starts the lifecycle manager's splash background task on resume, reporting to SplashJobDone. The
 * push component is told of resume and pause, and back presses are swallowed.
 */
package com.dordeno.vivamini.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.base.tools.ActivityTools
import com.dordeno.mobile.component.lifecycle.LifeCycleManager
import com.dordeno.mobile.component.push.PushComponent

class SplashActivity : AppCompatActivity() {
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A true result finishes the activity before any view is set.
        if (PrivacyActivityStartAsmHockImpl.getInstance().redirectActivity(this, javaClass)) {
            finish()
            return
        }
        Log.e("VivaMini", "3:" + System.currentTimeMillis())
        setContentView(SplashView(this, null))

        ActivityTools.prepare(this)
        ActivityTools.adjust(this)

        LifeCycleManager.onSplashCreate()
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // A relaunch brought to front finishes only after onSplashCreate has already run.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first.
        LifeCycleManager.startSplashBackgroundTask(SplashJobDone)
        PushComponent.onActivityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        PushComponent.onActivityPaused(this)
    }

    override fun onBackPressed() {
        // ignore back presses
    }

    companion object {

        /**
         * Exposes the private TAG for SplashJobDone's logging.
         */
        val tag: String
            get() = SplashActivity.TAG

        private val TAG = SplashActivity::class.java.simpleName
    }

}
