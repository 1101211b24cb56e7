/*
 * Runs a login screen that offers phone sign-in with an SMS code and third-party SNS sign-in, and
 * afterwards asks the user to bind a Douyin account. Three panels inside one layout are swapped by
 * toggling visibility: last login, normal login and code entry, plus a final bind panel. Phone
 * input flows through requestVerificationCode, sendVerificationCode, handleSendCodeResult and
 * startCountdown, and the finished code goes to loginWithType. SNS flows start in startLogin and
 * return through the SnsAuthListener callbacks. The snsId field links startLogin to
 * onActivityResult and onAuthComplete, so it must be set before authorization begins.
 */
package com.dordeno.vivamini.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.dordeno.base.tools.ClickFilter
import com.dordeno.base.tools.KeyboardUtils
import com.dordeno.base.tools.LoadingDialog
import com.dordeno.base.tools.PackageUtils
import com.dordeno.base.tools.PhoneUtils
import com.dordeno.base.tools.RxExtensions
import com.dordeno.base.tools.SharedPrefHelper
import com.dordeno.base.tools.ToastDialog
import com.dordeno.base.tools.ToastUtils
import com.dordeno.mini.event.EventConstants
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.utils.EnvironmentChecker
import com.dordeno.mobile.core.monitor.login.LoginMonitor
import com.dordeno.mobile.platform.ucenter.UserCallback
import com.dordeno.mobile.platform.ucenter.UserCenter
import com.dordeno.mobile.platform.ucenter.api.LoginRequest
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse
import com.dordeno.plugin.web.UrlOpener
import com.dordeno.sns.base.listener.SnsAuthListener
import com.dordeno.vivamini.api.BindApi
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.router.app.AppRouter
import com.dordeno.vivamini.router.device.DeviceRouter
import com.dordeno.vivamini.router.iap.IapServiceHolder
import com.dordeno.vivamini.user.sns.SnsAuthRequest
import com.dordeno.vivamini.user.sns.SnsManager
import com.dordeno.vivamini.user.widget.VerificationCodeView
import com.peltebex.plugin.retrofit.RetrofitApiFactory
import com.velnonex.rippledrawable.RippleLayout
import com.velnonex.rxlifehelper.RxLifeHelper
import com.velnonex.rxlifehelper.a
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Also serves as its own SnsAuthListener, so the auth callbacks below branch on the snsId
 * remembered from the last startLogin call.
 */
class LoginDialogActivity : AppCompatActivity(), SnsAuthListener {
    companion object {
        private val TAG = LoginDialogActivity::class.java.simpleName
    }

    /**
     * Platform id of the authorization now running, set only in startLogin; 50 sends the auth
     * result to bindDouyin instead of loginWithType.
     */
    private var snsId = 0
    /**
     * Number most recently submitted for a code; the code-finish listener sends it as the openId
     * of the phone login request.
     */
    private var telephoneNum: String? = null
    /**
     * Handle of the running resend countdown, kept so that a new countdown can dispose of the old
     * one.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Stored login type read in initLastView; onBackPressed uses it to decide which panel to
     * restore.
     */
    private var lastLoginType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initLoginSdk()
        initLastView()
        setupClickListeners()
        setupAgreementText()
        // Page-show tracking only fires when a login origin has been recorded in EventConstants.
        if (EventConstants.getLoginFrom() != null) {
            EventTracker.trackLoginPageShow(EventConstants.getLoginFrom())
        }

        DeviceRouter.refreshDevice()

        // Keeps the keyboard closed at start even though the phone field is in the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Back first leaves the code-entry panel if it is showing, and only then closes the activity;
     * the close button also routes through here.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.includeEnterVerfication) != null && findViewById<View>(R.id.includeEnterVerfication).visibility == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(this)
            findViewById<View>(R.id.includeEnterVerfication)?.visibility = View.GONE
            // A stored type of 0 means the user came from the normal panel; any other value
            // returns to the last-login panel.
            if (lastLoginType == 0) {
                findViewById<View>(R.id.includeNormalLogin)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.includeLastLogin)?.visibility = View.VISIBLE
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Consent value reported with a successful login: stays YES on the last-login path, becomes
     * ELSE when no previous login is known, and NO once the user switches method.
     */
    private var agreement = EventConstants.Agreement.YES
    /**
     * Shows the panel that matches the stored "loginType": the phone branch shows the masked last
     * number, the PHONE_CN and WECHAT_FRIEND branches show switch links, and any other value falls
     * back to the normal login panel.
     */
    private fun initLastView() {
        this.a {
            // loginWithType writes this key on success, as snsType.value or -1 when the type is
            // unmapped.
            lastLoginType = SharedPrefHelper.getInt2(this@LoginDialogActivity, "loginType");
            if (lastLoginType == LoginRequest.Type.PHONE_CN.value) {
                findViewById<View?>(R.id.includeLastLogin)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.rlChangeWechatLogin)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.rlLastLoginPhone)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.tvLastTelephoneNum)?.apply {
                    var lastTelphoneNum = SharedPrefHelper.getString2(this@LoginDialogActivity, "lastTel")
                    if (lastTelphoneNum == null) {
                        lastTelphoneNum = "123456789"
                    }
                    // Spaces and dashes added by the formatting watcher are removed first so that
                    // the mask lands on digit positions.
                    var tel = StringBuffer(lastTelphoneNum.replace(" ", "").replace("-", ""))
                    // Characters 3 to 6 are replaced, e.g. "13800001234" becomes "138****1234".
                    tel = tel.replace(3, 7, "****");
                    (this as TextView).text = tel
                }
                findViewById<View?>(R.id.tvLastLoginType)?.apply {
                    (this as TextView).text = getString(R.string.last_login_is_what, "手机")
                }
                findViewById<View?>(R.id.tvChangeTele)?.apply {
                    (this as TextView).text = getString(R.string.change_type_login, "更换手机号")
                }

                findViewById<View?>(R.id.tvChangeWechat)?.apply {
                    (this as TextView).text = getString(R.string.change_type_login, "选择微信")
                }
            } else if (lastLoginType == LoginRequest.Type.WECHAT_FRIEND.value) {
                // On this branch the phone switch link is shown and the platform switch row is
                // hidden, the opposite of the phone branch.
                findViewById<View?>(R.id.rlChangeTele)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.rlChangeWechatLogin)?.visibility = View.GONE
                findViewById<View?>(R.id.includeLastLogin)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.rlLastLoginWechat)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.tvChangeTele)?.apply {
                    (this as TextView).text = getString(R.string.change_type_login, "手机号")
                }
                findViewById<View?>(R.id.tvLastLoginType)?.apply {
                    (this as TextView).text = getString(R.string.last_login_is_what, "微信")
                }
            } else {
                // With no recognised stored type, the normal phone and SNS entry panel is shown.
                findViewById<View?>(R.id.includeNormalLogin)?.visibility = View.VISIBLE
                agreement = EventConstants.Agreement.ELSE
            }
        }
    }

    /**
     * Turns two four-character runs of the agreement text into underlined links that open the
     * privacy and user agreement pages.
     */
    private fun setupAgreementText() {
        //隐私政策和用户协议点击事件
        try {
            Log.d("JustTest", "test")
            // Each link starts at the first occurrence of its marker substring and covers four
            // characters from there.
            val textStr = getString(R.string.agree_private)
            val spannableString = SpannableString(textStr)
            val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_45454d)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    UrlOpener.open("https://hybrid.example/agreement/privacy-android.html")
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge out of the link; if
            // any step throws, the catch below leaves the text as plain, unlinked text.
            spannableString.setSpan(privacyClickableSpan, textStr.indexOf("隐私"), textStr.indexOf("隐私") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val useProtocolClickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_45454d)
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    UrlOpener.open("https://hybrid.example/agreement/user-agreement-android.html")

                }
            }
            spannableString.setSpan(useProtocolClickableSpan, textStr.indexOf("用户"), textStr.indexOf("用户") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod below is required for ClickableSpan taps to fire, and the
            // transparent highlight hides the press colour.
            findViewById<TextView?>(R.id.tvAgreePrivacy)!!.text = spannableString
            findViewById<TextView?>(R.id.tvAgreePrivacy)!!.highlightColor = resources.getColor(android.R.color.transparent)
            findViewById<TextView?>(R.id.tvAgreePrivacy)!!.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {

        }
    }

    /**
     * Called on create and again after each successful login.
     */
    private fun initLoginSdk() {
        LoginTracker.initSdk()
    }

    /**
     * Wires every panel's buttons; all lookups are nullable except the phone EditText, which must
     * exist in the layout.
     */
    private fun setupClickListeners() {
        // The last-login phone row reuses the stored "lastTel" and goes through the same
        // validation as typed input.
        findViewById<RippleLayout?>(R.id.rlLastLoginPhone)?.setOnClickListener {
            telephoneNum = SharedPrefHelper.getString2(this, "lastTel").toString()
            requestVerificationCode(telephoneNum, it)
        }
        findViewById<RippleLayout?>(R.id.rlLastLoginWechat)?.setOnClickListener {
            loginWechat()
        }
        // Switching to another number hides the other panels, shows normal entry and marks the
        // consent value as NO.
        findViewById<TextView?>(R.id.tvChangeTele)?.setOnClickListener {
            agreement = EventConstants.Agreement.NO
            findViewById<View?>(R.id.includeLastLogin)?.visibility = View.GONE
            findViewById<View?>(R.id.includeEnterVerfication)?.visibility = View.GONE
            findViewById<View?>(R.id.includeNormalLogin)?.visibility = View.VISIBLE
        }
        findViewById<TextView?>(R.id.tvChangeWechat)?.setOnClickListener {
            agreement = EventConstants.Agreement.NO
            loginWechat()
        }
        // Skipping the bind offer records the choice and closes the screen without binding.
        findViewById<TextView?>(R.id.tvSkip)?.setOnClickListener {
            EventTracker.trackBindDouyinChoice("登陆页", "否")
            finish()
        }

        findViewById<TextView?>(R.id.tvBindDouyin)?.setOnClickListener {
            EventTracker.trackBindDouyinChoice("登陆页", "是")
            loginDouyin()
        }
        // Resets LoginTracker before delegating to onBackPressed, so from the code panel this goes
        // back a step instead of finishing.
        findViewById<View>(R.id.ivClose)?.setOnClickListener {
            EventTracker.trackLoginClose(EventConstants.getLoginFrom())
            LoginTracker.reset()
            onBackPressed()
        }

        //微信登录
        findViewById<RippleLayout?>(R.id.actLoginWeixinLayout)?.setOnClickListener {
            // Goes through loginWechat, which checks the SDK and app before startLogin checks them
            // again.
            loginWechat()
        }

        val et = findViewById<EditText>(R.id.et_enter_telephone_num)
        // Caps input at 15 characters, which includes the spaces or dashes the formatter inserts.
        et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))

        // The region-aware watcher constructor needs API 21; older devices use the default-locale
        // formatter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            et.addTextChangedListener(PhoneNumberFormattingTextWatcher("CN"))
        } else {
            et.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        }
        // Both the resend link and the phone login button read the field trimmed; the formatting
        // characters are left for the validator.
        findViewById<TextView?>(R.id.tvGetVerificationCode)?.setOnClickListener {
            telephoneNum = et.getText().toString().trim()
            requestVerificationCode(telephoneNum, it)
        }
        // 手机号登录
        findViewById<RippleLayout?>(R.id.actLoginPhoneLayout)?.setOnClickListener {
            // An empty field gets its own prompt here; invalid non-empty input gets the generic
            // message in requestVerificationCode.
            telephoneNum = et.getText().toString().trim()
            if (TextUtils.isEmpty(telephoneNum)) {
                ToastUtils.showToast(applicationContext, getString(R.string.please_enter_telephone_num))
                return@setOnClickListener
            }

            requestVerificationCode(telephoneNum, et);
        }
        // Fires when the full code has been entered; a second completion within 300 ms of the last
        // one is ignored so the same login is not sent twice.
        findViewById<VerificationCodeView?>(R.id.verificationCodeView)?.setOnCodeFinishListener{
            if (System.currentTimeMillis() - lastTime > 300) {
                lastTime = System.currentTimeMillis()
                // 3 is the phone login platform id
                loginWithType(3, telephoneNum, it)
            }
        }
        // Hides the hint while the field has focus and puts it back when focus leaves.
        et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            et.isFocusable = true
            et.isFocusableInTouchMode = true
            if (hasFocus) {
                et.hint = ""
            } else {
                et.hint = getString(R.string.please_enter_telephone_num)
            }
        }
    }

    /**
     * Timestamp in ms of the last code-finish login, used for the 300 ms gate.
     */
    var lastTime = 0L

    /**
     * Needs the package named below to be installed; otherwise it shows a no-client toast and
     * starts no authorization.
     */
    private fun loginDouyin() {
        if (!PackageUtils.isPackageInstalled(this, "com.ss.android.ugc.aweme")) {
            ToastUtils.showToast(this, R.string.sns_no_sns_client)
            return
        }

        // 50 is the Douyin platform id
        startLogin(50)

    }

    /**
     * Binds the authorized account to the user who is already signed in, instead of logging in
     * with it.
     */
    private fun bindDouyin(userName: String?, uid: String?, token: String?) {

        // Builds a DOUYIN request from the first two arguments plus the token; the callback
        // receives userName as its openId.
        UserCenter.bindSnsAccount(LoginRequest.Builder(LoginRequest.Type.DOUYIN, userName, uid).withToken(token).build(), DouyinLoginCallback(this, userName))

    }

    /**
     * Result handler for bindSnsAccount; after a successful bind it also tells the backend and
     * closes the activity.
     */
    internal class DouyinLoginCallback(
            private val activity: LoginDialogActivity,
            private val openId: String?
    ) : UserCallback {
        @SuppressLint("CheckResult")
        override fun onSuccess() {
            // Fire-and-forget backend call: BindApi is created, bindUser(openId) is chained with
            // flatMap, the result is dropped and any error only prints a stack trace.
            RetrofitApiFactory.create(BindApi::class).flatMap(BindRequestMapper()).observeOn(AndroidSchedulers.mainThread()).subscribe(IgnoreResultConsumer, PrintErrorConsumer)
            // Listeners are notified before the success toast, without waiting for the backend
            // call above.
            UserServiceImpl.userRegistry.notifyUserChanged()

            // The callback thread is not assumed to be main, so UI work is posted there.
            RxExtensions.runOnMainThread {
                ToastUtils.showToast(activity, "绑定成功!")
                activity.finish()
            }

        }

        override fun onError(code: Long, err: String) {
            // 10103008 shows the this_douyin_has_bund message and leaves the activity open; any
            // other code shows the numeric code.
            if (code == 10103008L) {
                RxExtensions.showToast(activity, activity.getString(R.string.this_douyin_has_bund))
            } else {
                RxExtensions.runOnMainThread {
                    ToastUtils.showToast(activity, "绑定失败!$code")
                }
            }
        }

        /**
         * Adapts a BindApi instance to its bindUser call so it can be used in flatMap.
         */
        private inner class BindRequestMapper : Function<BindApi, Single<ApiResult<Any>>> {
            override fun apply(bindApi: BindApi): Single<ApiResult<Any>> {
                return bindDouyinRequest(bindApi)
            }

            private fun bindDouyinRequest(bindApi: BindApi): Single<ApiResult<Any>> {
                return bindApi.bindUser(openId)
            }
        }

        /**
         * Success consumer that deliberately does nothing with the bind response.
         */
        private object IgnoreResultConsumer : Consumer<ApiResult<Any>> {

            override fun accept(m: ApiResult<Any>) {
                onBindResponse(m)
            }

            private fun onBindResponse(m: ApiResult<Any>) {

            }
        }

        /**
         * Keeps the backend bind error from reaching RxJava's global error handler by printing it
         * here.
         */
        private object PrintErrorConsumer : Consumer<Throwable> {

            override fun accept(e: Throwable) {
                logError(e)
            }

            private fun logError(e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends a code only when the number is non-empty and PhoneUtils.Validator accepts it; null,
     * empty and rejected input all show the same toast.
     */
    private fun requestVerificationCode(phone: String?, view: View) {
        // Starts false so that null or empty input skips the validator and goes straight to the
        // error toast.
        var checkPhoneNum = false
        if (!TextUtils.isEmpty(phone)) {
            checkPhoneNum = PhoneUtils.Validator.isValid(phone!!)
        }
        if (checkPhoneNum) {
            sendVerificationCode(phone!!, view)
        } else {
            ToastUtils.showToast(applicationContext, getString(R.string.please_enter_right_telephone_num))
        }
    }

    /**
     * Platform id 7 is checked for SDK and app presence before startLogin is called.
     */
    private fun loginWechat() {
        // 7 is the WeChat platform id
        if (!SnsManager.isSnsSdkAndApkInstalled(baseContext, 7, true)) {
            Log.d(TAG, "weixin isSnsSDKAndApkInstalled")
            return
        }
        startLogin(7)
    }

    /**
     * Debounces per view: if ClickFilter.isFastClick(1000, view hash) is true, nothing is sent.
     */
    private fun sendVerificationCode(cellphone: String, view: View) {
        // The view's hash is the key, so each button has its own debounce.
        if (ClickFilter.isFastClick(1000, view.hashCode())) {
            return
        }
        // The response is observed on the main thread because handleSendCodeResult changes views.
        UserCenter.fetchLoginResponse(cellphone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendCodeObserver(this))
    }

    /**
     * Holds the activity strongly until the request ends; network errors show a generic retry
     * toast.
     */
    internal class SendCodeObserver(private val activity: LoginDialogActivity) : Observer<LoginResponse> {
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Transport failures end here; server-side refusals come back in onNext with success
         * false.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            ToastUtils.showToast(activity.applicationContext, R.string.request_error_and_check)
        }

        override fun onComplete() {

        }

        /**
         * Each response goes to handleSendCodeResult, whatever the value of its success flag.
         */
        @SuppressLint("CheckResult")
        override fun onNext(loginResponse: LoginResponse) {
            activity.handleSendCodeResult(loginResponse)
        }
    }

    /**
     * Failure codes are matched as strings; 10001001 and 10103005 share one message, 10001002 and
     * 10001003 have their own, and any other code is logged as JSON.
     */
    private fun handleSendCodeResult(result: LoginResponse) {
        if (!result.success) {
            // Prefixing "" turns the numeric code into a String so it can be compared with the
            // literals.
            if ("10001001" == "" + result.code) {
                ToastUtils.showToast(applicationContext, R.string.verification_code_send_busy_limited)
            } else if ("10001002" == "" + result.code) {
                ToastUtils.showToast(applicationContext, R.string.verification_code_send_failed)
            } else if ("10001003" == "" + result.code) {
                ToastUtils.showToast(applicationContext, R.string.verification_code_error_send_limit)
            } else if ("10103005" == "" + result.code) {
                ToastUtils.showToast(applicationContext, R.string.verification_code_send_busy_limited)
            } else {
                Log.d("DordeNoHttpCore", "DordeNoUserCenter sendCode :" + Gson().toJson(result))
                ToastUtils.showToast(applicationContext, R.string.request_error_and_check)
            }
        } else {
            // On success only the code-entry panel stays visible.
            findViewById<View>(R.id.includeLastLogin)?.visibility = View.GONE
            findViewById<View>(R.id.includeEnterVerfication)?.visibility = View.VISIBLE
            findViewById<View>(R.id.includeNormalLogin)?.visibility = View.GONE
            // The first child of VerificationCodeView receives the keyboard; the 200 ms delay
            // gives the panel time to show first.
            val focusView = findViewById<VerificationCodeView>(R.id.verificationCodeView).getChildAt(0)
            if (focusView != null) {
                focusView.postDelayed({ KeyboardUtils.showKeyboard(this, focusView) }, 200)
            }
            // The countdown restarts on every successful send, disposing any one still running.
            startCountdown()
            Log.d("DordeNoHttpCore", "DordeNoUserCenter sendCode :" + Gson().toJson(result))
        }
    }

    /**
     * Disables the resend link for 60 seconds and shows the seconds left, then enables it again.
     */
    @SuppressLint("CheckResult")
    private fun startCountdown() {
        // Disposing first keeps two timers from writing to the same button.
        if (countdownDisposable != null) {
            countdownDisposable!!.dispose()
        }
        // interval(0,1s) with take(61) gives ticks 0..60, which CountdownMapper(60) turns into 60,
        // 59, ... 0; the 0 emission enables the button again, and the lifecycle transformer is
        // tied to ON_DESTROY.
        countdownDisposable =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take((60 + 1).toLong())
                        .map(CountdownMapper(60))
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifeHelper.a(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(
                                Consumer<Int> { count ->
                                    if (count <= 0) {
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.isEnabled = true;
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.text = getString(R.string.get_verification_code)
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.setTextColor(ContextCompat.getColor(this, R.color.color_002e96))
                                    } else {
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.isEnabled = false;
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.text = getString(R.string.time_coutdown, count)
                                        findViewById<TextView?>(R.id.tvGetVerificationCode)?.setTextColor(ContextCompat.getColor(this, R.color.color_b1b1c6))
                                    }
                                },
                                CountdownErrorConsumer
                        )
    }

    /**
     * Maps the tick index to seconds left as count minus tick, e.g. tick 15 with count 60 gives
     * 45.
     */
    private class CountdownMapper internal constructor(private val count: Int) : Function<Long, Int> {

        override fun apply(tick: Long): Int {
            return toCountdownValue(tick)
        }

        private fun toCountdownValue(tick: Long): Int {
            return count - tick.toInt()
        }
    }

    /**
     * Error sink for the countdown, so a failure only prints a stack trace.
     */
    private object CountdownErrorConsumer : Consumer<Throwable> {

        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the numeric platform id to a LoginRequest.Type, logs in through UserCenter and, on
     * success, stores the session details and decides whether to offer binding.
     */
    private fun loginWithType(type: Int, openId: String?, accessToken: String?) {
        val snsType: LoginRequest.Type?
        when (type) {
            // Ids 10 and 11 both map to QQ; any id not listed gives a null type.
            1 -> snsType = LoginRequest.Type.WEIBO
            3 -> snsType = LoginRequest.Type.PHONE_CN
            7 -> snsType = LoginRequest.Type.WECHAT_FRIEND
            10, 11 -> snsType = LoginRequest.Type.QQ
            else -> snsType = null
        }
        Log.i(TAG, "login")
        // A phone login builds a two-argument request from number and SMS code; every other type
        // includes snsType, which may be null.
        val request = if (snsType == LoginRequest.Type.PHONE_CN) {
            LoginRequest.Builder(openId, accessToken).build()
        } else {
            LoginRequest.Builder(snsType, openId, accessToken).build()
        }
        // The dialog is dismissed in both onSuccess and onError of the callback below.
        LoadingDialog.show(WeakReference<FragmentActivity>(this), false, getString(R.string.in_verfify), null, -1)
        // Callback fields are read and written as the activity's own, so it relies on the activity
        // still being alive when it is called.
        UserCenter.login(request, object : UserCallback {
            override fun onSuccess() {
                // "lastTel" is written with openId whatever the type, but initLastView only reads
                // it when the stored type is PHONE_CN.
                SharedPrefHelper.putString(this@LoginDialogActivity, "accountId", openId);
                // -1 marks an unmapped type; initLastView then falls back to the normal login
                // panel.
                SharedPrefHelper.putInt(this@LoginDialogActivity, "loginType", snsType?.value ?: -1)
                SharedPrefHelper.putString(this@LoginDialogActivity, "lastTel", openId);
                LoginMonitor.reportSuccess()
                initLoginSdk()
                LoadingDialog.dismiss()
                IapServiceHolder.onUserLogin()
                UserServiceImpl.userRegistry.notifyUserChanged()

                // The label is chosen by type, phone versus any other, and the consent value
                // collected in this session is attached.
                EventTracker.trackLoginSuccess(EventConstants.getLoginFrom(), if (snsType == LoginRequest.Type.PHONE_CN) "短信登录" else "微信登录", agreement)
                LoginTracker.report(type, 200, "success")
                // If the user info already lists a DOUYIN bind key, the screen closes without
                // offering a bind.
                val userInfo = UserCenter.getUserInfo()
                if (userInfo != null) {
                    val bindList = userInfo.mSnsBindList
                    if (bindList != null) {
                        // Bind list keys are strings, so the numeric type value is turned into a
                        // String before the lookup.
                        val douyinBand = bindList.containsKey(LoginRequest.Type.DOUYIN.value.toString())
                        if (douyinBand) {
                            finish()
                            return
                        }
                    }
                }

                // Closes only when setup info exists and douyin_bind is false; null setup info or
                // douyin_bind true shows the bind offer.
                val settingUpInfo = AppRouter.getSettingUpInfo()
                // Example: no Douyin key, settingUpInfo present with douyin_bind=false calls
                // finish; settingUpInfo null calls showBindDouyin.
                if (settingUpInfo != null && !settingUpInfo.douyin_bind)
                    finish()
                else {
                    KeyboardUtils.hideKeyboard(this@LoginDialogActivity)

                    showBindDouyin()
                }
            }

            // Failure is reported to both the monitor and the tracker before the dialog is
            // dismissed.
            override fun onError(code: Long, message: String) {
                LoginMonitor.reportFail(code.toInt(), message)
                LoginTracker.report(type, code, message)
                LoadingDialog.dismiss()
                // The toast dialog is shown only while the window and its decor view exist, and
                // closes itself after 2000 ms.
                if (window != null && window.decorView != null) {
                    ToastDialog(this@LoginDialogActivity, getString(R.string.verfify_fail), false).dismissAfter(2000)
                }
            }
        }, null)
    }

    /**
     * Swaps every login panel for the bind panel and hides the agreement text, posted to the main
     * thread.
     */
    private fun showBindDouyin() {

        RxExtensions.runOnMainThread {
            findViewById<View?>(R.id.includeLastLogin)?.visibility = View.GONE
            findViewById<View?>(R.id.includeNormalLogin)?.visibility = View.GONE
            findViewById<View?>(R.id.includeEnterVerfication)?.visibility = View.GONE
            findViewById<View?>(R.id.includeBindDouyin)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tvAgreePrivacy)?.visibility = View.GONE

        }

    }

    /**
     * Passes activity results to SnsManager with the current snsId, which relies on startLogin
     * having set it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called on every result, even those with request codes unrelated to SNS auth.
        SnsManager.getInstance().onActivityResult(this, snsId, requestCode, resultCode, data)
    }

    /**
     * Returns early if EnvironmentChecker is not ready or the SDK or app for the id is missing;
     * otherwise it stores snsId and starts authorization.
     */
    private fun startLogin(snsId: Int) {
        // The true argument is also passed to the SDK check below.
        if (!EnvironmentChecker.isReady(true))
            return
        // Douyin (50) is checked by package name before this point
        if (snsId != 50) {
            if (!SnsManager.isSnsSdkAndApkInstalled(this, snsId, true)) {
                return
            }
        }
        // Tracking starts before snsId is stored, so the auth callbacks below always have a
        // started attempt to report against.
        LoginTracker.start(snsId)
        // Must be set before authorize, since onAuthComplete and onAuthFail read it.
        this.snsId = snsId
        // This activity is the listener, so the result arrives in onAuthComplete, onAuthCancel or
        // onAuthFail.
        SnsManager.getInstance().authorize(this,
                SnsAuthRequest.Builder().withSnsId(this.snsId).withListener(this).build())
    }

    /**
     * Reads uid, accesstoken and refreshtoken from the bundle and sends them to the bind or login
     * path, depending on snsId.
     */
    override fun onAuthComplete(platform: Int, bundle: Bundle) {
        LoginTracker.report(platform, LoginTracker.Result.success)
        // Any of these keys may be missing, giving null values that are passed on unchanged.
        val openId = bundle.getString("uid")
        val accessToken = bundle.getString("accesstoken") //access_token
        val name = bundle.getString("refreshtoken") // refresh_token
        // Both paths change views or show dialogs, so they are posted to the main thread.
        RxExtensions.runOnMainThread {
            // Branches on the stored snsId, while the login path is given the platform id from the
            // callback.
            if (snsId == 50) {
                Log.e(TAG, "access_token ***   refresh_token ***")
                bindDouyin(openId, accessToken, name)
            } else {
                loginWithType(platform, openId, accessToken)
            }
        }
    }

    /**
     * A cancel only records the outcome and dismisses any loading dialog; the current panel stays
     * as it is.
     */
    override fun onAuthCancel(platform: Int) {
        Log.d(TAG, "onAuthCancel snsId=$platform")
        LoginTracker.report(platform, LoginTracker.Result.cancel)
        LoginMonitor.reportCancel()
        LoadingDialog.dismiss()
    }

    /**
     * For id 50, the failure shows only the code; other platforms are also reported to the tracker
     * and monitor and show both code and message.
     */
    override fun onAuthFail(platform: Int, code: Int, msg: String) {
        RxExtensions.runOnMainThread {
            LoadingDialog.dismiss()
            // Id 50 failures are not reported to LoginTracker or LoginMonitor.
            if (snsId == 50) {
                RxExtensions.showToast(this, "授权失败!$code")
            } else {
                LoginTracker.report(platform, LoginTracker.Result.failed)
                LoginMonitor.reportFail(code, msg)
                Toast.makeText(this, "($code,$msg)", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every close path, including the login callbacks, hides the keyboard first.
     */
    override fun finish() {
        KeyboardUtils.hideKeyboard(this)
        super.finish()
    }

    /**
     * SnsManager is released after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        SnsManager.getInstance().release()
    }
}
