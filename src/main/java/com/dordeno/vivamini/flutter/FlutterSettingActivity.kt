/*
 * Shows the Flutter settings page in a new-engine Flutter fragment that fills the content view,
 * setting the router's IAP source flag to a page label in onCreate and back to null in finish.
 */
package com.dordeno.vivamini.flutter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.idlefish.flutterboost.containers.FlutterFragment
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.vivamini.router.iap.IapRouter

class FlutterSettingActivity : AppCompatActivity() {
    private val tag = FlutterSettingActivity::class.java.canonicalName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)

        supportFragmentManager.beginTransaction().replace(
            android.R.id.content,
            FlutterFragment.NewEngineFragmentBuilder().url("mini://setting").build(),
            tag
        ).commit()

        IapRouter.flagIapFrom("设置页面")
    }

    /**
     * The flag is cleared only when finish is called, not when the system destroys the activity in
     * some other way.
     */
    override fun finish() {
        super.finish()
        IapRouter.flagIapFrom(null)
    }
}
