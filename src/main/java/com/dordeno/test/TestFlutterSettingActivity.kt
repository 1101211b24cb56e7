package com.dordeno.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.idlefish.flutterboost.containers.FlutterFragment

class TestFlutterSettingActivity : AppCompatActivity() {
    private val fragmentTag = TestFlutterSettingActivity::class.java.canonicalName
    private var flutterFragment: FlutterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as? FlutterFragment
        if (flutterFragment == null) {
            // Unlike the template preview activity, the builder gets no fragment class, so a base
            // FlutterFragment is built.
            flutterFragment = FlutterFragment.NewEngineFragmentBuilder()
                .url("mini://setting")
                .build()
            supportFragmentManager
                .beginTransaction()
                .add(android.R.id.content, flutterFragment!!, fragmentTag)
                .commit()
        }

        val window = window
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    override fun onBackPressed() {
        // Back handling is left entirely to the fragment; the activity itself does not finish
        // here.
        flutterFragment?.onBackPressed()
    }
}
