package com.dordeno.test

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.dordeno.miniflutter.MiniAppMethodHandler
import com.dordeno.miniflutter.MiniFlutter
import com.velnonex.host.MiniHost

class TestMiniApp : Application() {

    companion object {

        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
            private set
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        MiniHost.instance = MiniAppMethodHandler()
        MiniFlutter.init(this, true)
    }
}
