/*
 * Screen that shows one template list fragment for the "vipType" category under a collapsing app
 * bar, with a buy button for non-members or a member label instead. onCreate first asks the
 * privacy helper whether this start should be redirected; if so, it finishes without inflating
 * anything. Otherwise it inflates the layout, prepares the activity, adds the fragment, wires the
 * views, logs a page view and sets the shared event source. The fragment is added before
 * setupViews runs, and its data is refreshed separately after the replace is committed.
 */
package com.dordeno.vivamini.app.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.AppBarLayout
import com.dordeno.base.tools.ActivityTools
import com.dordeno.base.tools.runOnMainThread
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker2
import com.dordeno.vivamini.app.AppBarStateListener
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.homeeffect.TemplateFragmentFactory
import com.dordeno.vivamini.router.iap.IapRouter
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl
import kotlinx.android.synthetic.main.activity_vip_template.*

class VipTemplateActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Activity劫持
        val redirectActivity = PrivacyActivityStartAsmHockImpl.getInstance().redirectActivity(this, this.javaClass)
        if (redirectActivity) {
            // super.onCreate still runs on the redirect path because an Activity must call it even
            // when it finishes immediately.
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_template)
        ActivityTools.prepare(this)
        setupFragment()
        setupViews()
        
        EventTracker2.logVipCompilationPvUv()
        EventConfig.source = "会员专场"
    }
    
    private fun setupViews() {
        // Membership is checked once here, and exactly one of the two labels ends up visible.
        if (IapRouter.isPro()) {
            tvGetVip.visibility = View.GONE
            tvAlreadyVip.visibility = View.VISIBLE
        } else {
            tvGetVip.visibility = View.VISIBLE
            tvAlreadyVip.visibility = View.GONE
        }
        ivBack?.setOnClickListener {
            finish()
        }
        appbar?.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateListener.AppBarState, percent: Float) {
                // The title fades with the app bar's reported percent, so its alpha always matches
                // the collapse state.
                tvVipTitle?.alpha = percent
            }
        })

        tvGetVip?.setOnClickListener {
            IapRouter.launchIapPage(this)
        }
    }
    
    private fun setupFragment() {
        var template = TemplateFragmentFactory.newFragment(
                1,
                "vipType",
                "vipType"
        )
        // commit() schedules the replace rather than running it at once.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl, template)
                .commit()
        runOnMainThread{
            template.refreshData("vipType", "vipType")
        }
    }

}
