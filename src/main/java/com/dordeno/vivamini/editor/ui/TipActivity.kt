/*
 * Shows the guide page with a transparent, light-mode status bar. Tapping the ripple layout calls
 * AppRouter.goCartoon, and its callback value goes as the "path" extra to CartoonAvatarActivity
 * before this page closes. The close icon just finishes the page.
 */
package com.dordeno.vivamini.editor.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.router.app.AppRouter
import com.velnonex.rippledrawable.RippleLayout

/**
 * 提示引导页面
 */
class TipActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, which looks up its views by id.
        setContentView(R.layout.activity_tip)
        initUi()
        initView()
    }

    private fun initUi() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    private fun initView() {
        findViewById<RippleLayout>(R.id.rlUp).setOnClickListener {
            AppRouter.goCartoon(this) {
                        val start = Intent(this, CartoonAvatarActivity::class.java)
                        start.putExtra("path", it)
                        startActivity(start)
                        finish()
                    }
        }
        findViewById<ImageView>(R.id.ivClosePage).setOnClickListener {
            finish()
        }
    }
}
