/*
 * Shows the user's coin balance screen and keeps it in step with IapRouter. On create it wires the
 * back, record and "get more" buttons, asks the router to refresh the coin count, and registers as
 * an observer. Each state change posts the current amount onto the UI thread, and the observer is
 * removed in onDestroy. The "get more" listener fetches a setting from CoinApi in a
 * lifecycle-bound coroutine. It then opens the URL held in the response JSON, or sends the user to
 * login.
 */
package com.dordeno.vivamini.iap.biz.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.base.tools.statusbar.StatusBarUtil
import com.dordeno.mini.event.EventConfig
import com.dordeno.base.tools.WebTool
import com.dordeno.vivamini.iap.R
import com.dordeno.vivamini.iap.biz.api.CoinApi
import com.dordeno.vivamini.router.iap.IapObserver
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.peltebex.plugin.retrofit.config.RequestConfig
import com.peltebex.plugin.retrofit.suspendApi
import com.velnonex.rxlifehelper.awaitLifecycle
import com.velnonex.rxlifehelper.launchWithLifecycle
import kotlinx.android.synthetic.main.activity_iap_icon.*
import org.json.JSONObject

class IapCoinFullActivity : AppCompatActivity(), IapObserver {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_iap_icon)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        ivBack.setOnClickListener {
            finish()
        }

        tvCoinRecord.setOnClickListener {
            startActivity(Intent(this, IapCoinCostListActivity::class.java))
        }


        EventConfig.userId = "金币详情"

        //获得更多金币按钮
        tvCoinMore.setOnClickListener(CoinMoreClickListener(this))
        // The balance label changes only through onIapStateChanged, since nothing here writes
        // tvCoinNum directly.
        IapRouter.refreshCoin()
        IapRouter.addObserver(this)
    }

    private fun updateCoinNum() {
        // Posting to the decor view runs the update on the UI thread whatever thread the callback
        // came from. The null-safe access copes with the view being gone when the post runs.
        this.window?.decorView?.post {
            tvCoinNum?.text = IapRouter.getCoinAmount()
        }
    }

    override fun onDestroy() {
        // Unregistering here means the router stops calling back into an activity that is being
        // destroyed.
        IapRouter.removeObserver(this)
        super.onDestroy()
    }

    override fun onIapStateChanged() {
        // Callbacks that arrive after destruction are dropped instead of touching views.
        if (this.isDestroyed) return
        updateCoinNum()
    }


    private class CoinMoreClickListener(private val activity: IapCoinFullActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            activity.launchWithLifecycle {
                val resp = CoinApi::class.suspendApi().getSetting(RequestConfig.getRequestConfig())
                // The login check and navigation run only after awaitLifecycle returns, following
                // the network call.
                activity.awaitLifecycle()
                // The setting is fetched even for logged-out users, but only the logged-in branch
                // reads it.
                if (UserRouter.hasLogin()) {
                    val data = JSONObject(resp.data)
                    WebTool.open(data.optString("recharge_get_more_coin"))
                } else {
                    EventConfig.language = "会员购买页面"
                    UserRouter.startLogin(activity, null)
                }
            }
        }
    }
}
