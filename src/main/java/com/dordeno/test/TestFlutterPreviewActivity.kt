package com.dordeno.test

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.idlefish.flutterboost.containers.FlutterFragment
import com.dordeno.miniflutter.TemplatePreviewFragment

class TestFlutterPreviewActivity : AppCompatActivity() {
    private val fragmentTag = TestFlutterPreviewActivity::class.java.canonicalName
    private var flutterFragment: TemplatePreviewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looking up by tag lets a fragment that was restored after recreation be reused instead
        // of adding a second one.
        flutterFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as? TemplatePreviewFragment
        if (flutterFragment == null) {
            // The builder is given TemplatePreviewFragment's class, so the result of build() is
            // assigned to a field of that type.
            flutterFragment = FlutterFragment.NewEngineFragmentBuilder(TemplatePreviewFragment::class.java)
                .url("mini://templatepreview")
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
        // super.onBackPressed is not called, so the activity does not finish here on its own.
        flutterFragment?.onBackPressed()
    }
}
