/*
 * Callback that only logs when the splash background task finishes.
 */
package com.dordeno.vivamini.app.ui

import android.util.Log
import com.dordeno.mobile.component.lifecycle.splash.SplashTaskCallback

internal object SplashJobDone : SplashTaskCallback {
    override fun onFinished() {
        Log.d(SplashActivity.tag, "Splash Job Done")
    }
}
