/*
 * Shows a bottom-anchored, full-width purchase sheet with a member tab and a coin tab, configured
 * from the "bundle" intent extra. Choosing the coin tab adds an IapHalfCoinFragment tagged "COIN",
 * and choosing the member tab removes it. Each choice also sets EventConfig.userId according to
 * the quick flag. Without a usable virtual currency price, the coin tab and its hint are hidden
 * and the member tab is selected.
 */
package com.dordeno.vivamini.iap.biz.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordeno.mini.event.EventConfig
import com.dordeno.mini.event.EventTracker
import com.dordeno.vivamini.iap.R

class IapHalfActivity : FragmentActivity() {

    private val viewCache = hashMapOf<Int, View?>()
    private var virtualCurrencyPrice: String? = null
    /**
     * Chooses between the quick and normal tracking labels. It is false when the extra is missing.
     */
    private var quick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the slide animation applies to the opening transition.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iap_half_page)
        window.setGravity(Gravity.BOTTOM)
        window.attributes.apply {
            width = resources.displayMetrics.widthPixels
        }
        EventTracker.trackBuyVipPvUv("制作弹窗")

        val bundle = intent.getBundleExtra("bundle")
        virtualCurrencyPrice = bundle?.getString("virtualCurrencyPrice")
        quick = bundle?.getBoolean("isQuick") ?: false
        // updateTabSelection below overwrites this label once a tab is chosen.
        if (quick) {
            EventConfig.userId = "快速制作弹窗"
        } else {
            EventConfig.userId = "制作弹窗"
        }

        // The !! lookups require ivClose, tvMember and tvCoin to exist in the layout.
        bindClickListeners()

        if (virtualCurrencyPrice.isNullOrEmpty() || virtualCurrencyPrice == "0") {
            updateTabSelection(true)
            findCachedViewById(R.id.tvCoin)?.visibility = View.GONE
            findCachedViewById(R.id.tv_more_cheap)?.visibility = View.GONE
        } else {
            updateTabSelection(false)
        }
    }

    private fun bindClickListeners() {
        findCachedViewById(R.id.ivClose)!!.setOnClickListener { finish() }
        findCachedViewById(R.id.tvMember)!!.setOnClickListener {
            updateTabSelection(true)
        }
        findCachedViewById(R.id.tvCoin)!!.setOnClickListener {
            updateTabSelection(false)
        }
    }

    /**
     * Keeps each tab's text and indicator in the same selected state and the two tabs mutually
     * exclusive, then syncs the coin fragment.
     */
    private fun updateTabSelection(selectMember: Boolean) {
        if (selectMember) {
            if (quick) {
                EventConfig.userId = "快速制作弹窗"
            } else {
                EventConfig.userId = "制作弹窗"
            }
        } else {
            if (quick) {
                EventConfig.userId = "快速制作金币弹窗"
            } else {
                EventConfig.userId = "金币弹窗"
            }
        }
        findCachedViewById(R.id.tvMember)!!.isSelected = selectMember
        findCachedViewById(R.id.tvMemberIndicator)!!.isSelected = selectMember
        findCachedViewById(R.id.tvCoin)!!.isSelected = !selectMember
        findCachedViewById(R.id.tvCoinIndicator)!!.isSelected = !selectMember

        toggleCoinFragment(selectMember)
    }

    private fun toggleCoinFragment(selectMember: Boolean) {
        val uiManager = supportFragmentManager.beginTransaction()
        if (selectMember) {
            supportFragmentManager.findFragmentByTag("COIN")?.let {
                uiManager.setCustomAnimations(0, R.anim.fast_fade_out, 0, 0)
                uiManager.remove(it)
            }
        } else {
            // The tag lookup stops a repeated tap on the coin tab from adding a second coin
            // fragment.
            supportFragmentManager.findFragmentByTag("COIN") ?: let {
                uiManager.setCustomAnimations(R.anim.fast_fade_in, 0, 0, 0)
                uiManager.add(R.id.coinFragment, IapHalfCoinFragment.newInstance(virtualCurrencyPrice), "COIN")
            }
        }
        // Commits even when nothing was queued, for example when the member tab is chosen and no
        // coin fragment exists.
        uiManager.commit()
    }

    override fun finish() {
        super.finish()

        // Called after super.finish so the slide animation is used for the closing transition.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
    }

    fun findCachedViewById(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache[id] = cachedView
        }
        return cachedView
    }
}
