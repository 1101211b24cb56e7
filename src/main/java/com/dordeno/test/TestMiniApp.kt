/*
 * Application that publishes itself as appContext, sets MiniAppMethodHandler as CommToolPlugin's
 * handler and initialises FlutterBoost at startup.
 */
package com.dordeno.test

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.dordeno.miniflutter.MiniAppMethodHandler
import com.dordeno.miniflutter.MiniFlutter
import com.velnonex.commtool.CommToolPlugin

class TestMiniApp : Application() {

    companion object {

        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // appContext stays null until this runs, and only this class can assign it.
        appContext = this
        CommToolPlugin.handler = MiniAppMethodHandler()
        MiniFlutter.initFlutterBoost(this, true)
    }
}
