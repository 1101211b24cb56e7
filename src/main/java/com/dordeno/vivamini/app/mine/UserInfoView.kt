/*
 * Builds the header card of the "mine" screen: avatar and nickname, a copyable user id, the coin
 * count, the VIP status, a Douyin-bind entry and shortcut icons. The constructor inflates the
 * layout, wires the click listeners, registers an IAP observer that onDetachedFromWindow removes,
 * and starts the first refresh of the bind entry. The host pushes state in through
 * updateLoginState, refreshBindState and setCoinCount. Douyin binding chains SNS authorization,
 * the user-center bind, and then a server call, a user-changed notification and a visibility
 * refresh on the main thread.
 */
package com.dordeno.vivamini.app.mine

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.auth.SnsAuthManager
import com.dordeno.base.tools.ActivityUtil
import com.dordeno.base.tools.CommonUtil
import com.dordeno.base.tools.ToastUtil
import com.dordeno.mini.event.EventTracker
import com.dordeno.mini.event.UserEventTracker
import com.dordeno.mobile.platform.ucenter.UserCallback
import com.dordeno.mobile.platform.ucenter.UserCenter
import com.dordeno.mobile.platform.ucenter.api.LoginParams
import com.dordeno.share.AppInstallChecker
import com.dordeno.sns.base.login.LoginConfig
import com.dordeno.sns.base.login.LoginListener
import com.dordeno.vivamini.api.BindApi
import com.dordeno.vivamini.app.R
import com.dordeno.vivamini.app.TemplateNavigator
import com.dordeno.vivamini.app.VersionUpdateManager
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.iap.IapObserver
import com.dordeno.vivamini.router.iap.IapRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.vivamini.user.UserServiceImpl
import com.peltebex.plugin.retrofit.async4Api
import com.velnonex.rippledrawable.RippleLayout
import com.velnonex.rxlifehelper.launchUntilDetach
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Takes the two-argument constructor used when the view is inflated from XML; the context must
 * resolve to a FragmentActivity, or construction fails.
 */
class UserInfoView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    /**
     * Kept as a field so the same instance can be handed to removeObserver on detach; every IAP
     * state change redraws the VIP block through updateVipInfo.
     */
    private val purchaseReloadListener = object : IapObserver {
        override fun onIapStateChanged() {
            updateVipInfo()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_info_user, this, true)
        // The non-null assertion throws during construction if no FragmentActivity can be found;
        // every router call in the listeners below uses this activity.
        val activity: FragmentActivity = ActivityUtil.getFragmentActivity(context)!!

        // A tap starts login only when logged out; for a logged-in user the header tap does
        // nothing.
        findViewById<CardView>(R.id.cvHeaderLayout).setOnClickListener {
            if (!UserRouter.hasLogin()) {
                EventTracker.trackLoginPvUv("我的")
                UserRouter.startLogin(activity, null)
            }
        }
        // Forwards to the header card so the nickname follows the same login-only behaviour.
        findViewById<TextView>(R.id.tvNickname).setOnClickListener {
            findViewById<CardView>(R.id.cvHeaderLayout).callOnClick()
        }
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            if (findViewById<TextView>(R.id.tvId).text.isNullOrBlank()) {
                return@setOnClickListener
            }
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies only the text after the first colon, so "ID:12345" puts "12345" on the
            // clipboard; text without a colon gives null from getOrNull(1), and the toast is still
            // shown.
            clipboardManager.setText(findViewById<TextView>(R.id.tvId).text?.split(":")?.getOrNull(1))
            ToastUtil.showToast(context, com.dordeno.base.tools.R.string.already_save_in_clipboard)
        }
        // Logged-in users go to the coin page, others are sent to login with the same tracking
        // event as the header.
        findViewById<FrameLayout>(R.id.llCoin).setOnClickListener {
            if (UserRouter.hasLogin()) {
                IapRouter.goCoinActivity(activity)
            } else {
                EventTracker.trackLoginPvUv("我的")
                UserRouter.startLogin(activity, null)
            }
        }
        // Opens the purchase page whether or not the user is logged in.
        findViewById<ConstraintLayout>(R.id.clVip).setOnClickListener {
            EventTracker.trackVipPageFrom("我的顶部")
            IapRouter.launchIapPage(activity)
        }
        findViewById<ConstraintLayout>(R.id.clBindDouyin).setOnClickListener {
            // A second tap within a second is ignored.
            if (CommonUtil.checkThrottle(1000, R.id.clBindDouyin)){
                return@setOnClickListener
            }
            UserEventTracker.trackDouyinBind("我的", "是")
            // The same type value 50 is passed to the install check and to LoginConfig, so both
            // refer to one SNS client; without the client installed, authorization is never
            // started.
            if(!AppInstallChecker.isAppInstalled(activity, 50)){
                ToastUtil.showToast(activity, R.string.sns_no_sns_client)
                return@setOnClickListener
            }
            // On success, the token, refresh token and uid are read from the result bundle and
            // passed on as they are, even if any of them is null.
            SnsAuthManager.getInstance().authorize(activity, LoginConfig.Builder().setType(50).setListener(object : LoginListener {
                override fun onSuccess(snsType: Int, bundle: Bundle) {
                    val token = bundle.getString("accesstoken");
                    val refreshToken = bundle.getString("refreshtoken");
                    val openId = bundle.getString("uid");
                    bindDouyinAccount(openId, token, refreshToken)
                }

                override fun onCancel(snsType: Int) {
                    Log.d("Robin", "onAuthCancel");
                }

                // The toast is posted to the main thread, so it does not depend on which thread
                // the listener is called on.
                override fun onError(snsType: Int, errorCode: Int, errorMsg: String?) {
                    context?.let {
                        AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.showToast(it, "授权失败!" + errorCode) }
                    }
                }
            }))
        }

        // Registered once per constructed view; the matching removal is in onDetachedFromWindow.
        IapRouter.addObserver(purchaseReloadListener)

        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            TemplateNavigator.openSettings(activity)
        }

        // The app config decides between the in-app feedback screens and the web help page.
        findViewById<ImageView>(R.id.ivService).setOnClickListener {
            VersionUpdateManager.fetchUpdate(activity).subscribe(MineDataConsumer(activity), ErrorIgnorer)
        }

        setupHelperClick()
        // The first visibility check runs through launchUntilDetach, tied to this view's
        // attachment, instead of inline.
        launchUntilDetach { updateDouyinBindVisibility() }
    }

    /**
     * Hidden when logged out or when the bind list already has the DOUYIN account-type value as a
     * string key; shown in every other case, including a null user info or a null bind list.
     */
    private fun updateDouyinBindVisibility() {
        if (!UserRouter.hasLogin()) {
            findViewById<ConstraintLayout>(R.id.clBindDouyin)?.visibility = View.GONE
            return
        }
        UserCenter.getUserInfo()?.let { userInfo ->
            userInfo.mSnsBindList?.let { list ->
                if (list.containsKey(LoginParams.AccountType.DOUYIN.value.toString())) {
                    findViewById<ConstraintLayout>(R.id.clBindDouyin)?.visibility = View.GONE
                    return
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.clBindDouyin)?.visibility = View.VISIBLE
    }

    private fun bindDouyinAccount(openId: String?, token: String?, refreshToken: String?) {

        // The Douyin params carry the openId and access token, with the refresh token added
        // through the builder.
        UserCenter.bindSnsAccount(LoginParams.LoginParamsBuilder(
            LoginParams.AccountType.DOUYIN,
            openId,
            token
        )
            .setRefreshToken(refreshToken)
            .build(),
            object : UserCallback {
                override fun onSuccess() {
                    // Everything after a successful bind runs on the main thread. The server
                    // bindUser call ignores its result and only prints errors, and the
                    // user-changed notification, visibility refresh and toast run without waiting
                    // for that call.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        BindApi::class.async4Api
                            .flatMap { t -> t.bindUser(openId ?: "") }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                            }, {
                                it.printStackTrace()
                            })
                        UserServiceImpl.userRegistry.notifyUserChanged()
                        updateDouyinBindVisibility()
                        ToastUtil.showToast(context, "绑定成功!")
                    }
                }

                override fun onError(code: Long, msg: String?) {
                    // This one code shows the localized message from this_douyin_has_bund; any
                    // other code shows a generic failure text with the numeric code appended.
                    if (code == 10103008L) {
                        context?.let {
                            AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.showToast(context, context.getString(R.string.this_douyin_has_bund)) }
                        }
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            ToastUtil.showToast(context, "绑定失败!" + code)
                        }
                    }
                }
            })
    }

    /**
     * Users who were never pro get the pay label and no duration text. Active or lapsed pro users
     * get the renew label and an end date, worded by pro_during_to when active and by
     * pro_before_during_to when lapsed.
     */
    private fun updateVipInfo() {
        if (!IapRouter.isPro() && !IapRouter.isProBefore()) {
            findViewById<TextView>(R.id.tvVipDuring).visibility = View.GONE
            findViewById<TextView>(R.id.btnRenew).setText(R.string.pay_vip)
        } else {
            val isProActive = IapRouter.isPro()
            findViewById<TextView>(R.id.tvVipDuring).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnRenew).setText(R.string.renew)
            // The pattern has only numeric fields, so the end date shows as digits and slashes
            // such as year/month/day.
            val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
            findViewById<TextView>(R.id.tvVipDuring).text = context.getString(
                if (isProActive) R.string.pro_during_to else R.string.pro_before_during_to,
                sdf.format(IapRouter.getEndTimestamp())
            )

        }
        // Both flags are read again here, so the pro flag matches the IAP state even when it
        // changed since the check above.
        updateProFlag(IapRouter.isPro(), IapRouter.isProBefore())
    }

    /**
     * Active pro takes precedence: if both flags are true, the first branch wins. The selected
     * state of the same icon tells active and lapsed apart, and the card colour changes with it;
     * the third branch hides the icon and makes the card transparent.
     */
    private fun updateProFlag(isProVip: Boolean, isProExpired: Boolean) {
        when {
            isProVip -> {
                findViewById<ImageView>(R.id.ivProFlag).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivProFlag).isSelected = true
                findViewById<CardView>(R.id.cvHeaderLayout).setCardBackgroundColor(context.resources.getColor(R.color.color_dcb58c))
            }
            isProExpired -> {
                findViewById<ImageView>(R.id.ivProFlag).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivProFlag).isSelected = false
                findViewById<CardView>(R.id.cvHeaderLayout).setCardBackgroundColor(context.resources.getColor(R.color.color_cfcfcf))
            }
            else -> {
                findViewById<ImageView>(R.id.ivProFlag).isSelected = false
                findViewById<ImageView>(R.id.ivProFlag).visibility = View.GONE
                findViewById<CardView>(R.id.cvHeaderLayout).setCardBackgroundColor(context.resources.getColor(R.color.transparent))
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering here keeps the router from calling back into a detached view.
        IapRouter.removeObserver(purchaseReloadListener)
        super.onDetachedFromWindow()
    }

    /**
     * When logged in, a null avatarUrl reloads the current header drawable, and a null user info
     * leaves the whole header unchanged. When logged out, the id and copy button are hidden, and
     * the default icon and login prompt are shown.
     */
    private fun updateUserHeader(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            UserRouter.getUserInfo()?.let { user ->
                Glide.with(this)
                    .load(user.avatarUrl ?: findViewById<ImageView>(R.id.ivHeader).drawable)
                    .apply(RequestOptions.circleCropTransform().placeholder(findViewById<ImageView>(R.id.ivHeader).drawable))
                    .into(findViewById<ImageView>(R.id.ivHeader))
                findViewById<TextView>(R.id.tvNickname).text = user.nickname
                findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                findViewById<RippleLayout>(R.id.rlCopy).visibility = View.VISIBLE
            }
        } else {
            findViewById<RippleLayout>(R.id.rlCopy).visibility = View.GONE
            findViewById<TextView>(R.id.tvId).visibility = View.GONE
            Glide.with(this)
                .load(R.drawable.icon_user_header_default)
                .into(findViewById<ImageView>(R.id.ivHeader))
            findViewById<TextView>(R.id.tvNickname).text = context.getString(R.string.click_to_login)
        }
    }

    /**
     * When logged out, only the pro flag and card colour follow the IAP state; the duration text
     * and renew label keep whatever they showed last.
     */
    fun updateLoginState(isLoggedIn: Boolean) {
        updateUserHeader(isLoggedIn)
        if (isLoggedIn) {
            updateVipInfo()
        } else {
            updateProFlag(isProVip = IapRouter.isPro(), IapRouter.isProBefore())
        }
    }

    fun refreshBindState() {
        updateDouyinBindVisibility()
    }

    fun setCoinCount(coinNum: String?) {
        // A null count is shown as "0" through the coin_num format.
        findViewById<TextView>(R.id.tvUserCoin)?.text = context.getString(R.string.coin_num, coinNum ?: "0")
    }

    //helper page
    private var lastClickTime = 0L

    // Two taps within 500 ms open the helper page
    private fun setupHelperClick() {
        findViewById<View>(R.id.helper).setOnClickListener {
            // A tap opens the helper page only if the previous tap came less than 500 ms earlier.
            // Taps at 1000 and 1300 ms open it (300 < 500). The first tap never opens it, because
            // lastClickTime starts at 0. The time is updated on every tap, so three quick taps
            // open the page twice.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                AppRouter.goHelperPage()
            }
            lastClickTime = System.currentTimeMillis()
        }
    }
}
