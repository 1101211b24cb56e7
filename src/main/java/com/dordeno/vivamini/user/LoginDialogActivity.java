/*
 * Presents a dialog-style login screen with two routes: WeChat authorization through ShareHelper,
 * and a phone number plus SMS verification code. A WeChat tap runs startSnsLogin, which saves
 * loginSnsId and starts authorization with this activity as listener. The result is passed back
 * through onActivityResult to ShareHelper and then to onSuccess, onCancel or onError. Phone login
 * first calls sendVerificationCode, whose success starts a 60-second countdown on the button, then
 * calls login with snsid 3. Both routes end in login, which builds LoginParams for UserCenter and,
 * on success, refreshes coins, notifies user observers and finishes.
 */
package com.dordeno.vivamini.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.CommonUtil;
import com.dordeno.base.tools.PhoneUtil;
import com.dordeno.base.tools.ToastUtil;
import com.dordeno.mini.event.EventConfig;
import com.dordeno.mini.event.EventTracker;
import com.dordeno.mobile.component.utils.DensityUtils2;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.platform.ucenter.UserCallback;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.base.tools.UrlOpener;
import com.dordeno.sns.base.login.LoginListener;
import com.dordeno.vivamini.router.iap.IapRouter;
import com.dordeno.vivamini.user.share.ShareHelper;
import com.dordeno.vivamini.user.share.ShareParams;
import com.dordeno.vivamini.user.widget.CornerLayout;
import com.velnonex.rxlifehelper.RxLifeHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class LoginDialogActivity extends AppCompatActivity implements LoginListener {
    private static final String TAG = "LoginDialogActivity";
    /**
     * Platform id of the SNS login in progress, set by startSnsLogin just before authorization
     * starts and read by onActivityResult to route the result, so it has to be assigned before
     * share is called.
     */
    private int loginSnsId;

    CornerLayout cornerLayout;

    RelativeLayout unloginLayout;

    TextView privacyText;

    /**
     * Kept as a field because startCountdown, which runs after a send request succeeds, rewrites
     * its text and enabled state on every tick.
     */
    private TextView verificationCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        cornerLayout = findViewById(R.id.act_login_container);
        // Rounds the container corners by 2 dp, converted to pixels for the current screen
        // density.
        cornerLayout.setCorner(DensityUtils2.dpToPxDimension(2.0f));
        unloginLayout = findViewById(R.id.act_login_unlogin);
        privacyText = findViewById(R.id.tv_agree_privacy);

        showLoginPage();
        bindClickListeners();
        setupPrivacyText();
        // Page-view event, tagged with the current language.
        EventTracker.INSTANCE.trackLoginPvUv(EventConfig.INSTANCE.getLanguage());
    }

    /**
     * If either keyword is missing from agree_private, indexOf returns -1 and setSpan throws. The
     * catch then shows the plain text without links, because the styled setText comes after the spans.
     */
    private void setupPrivacyText() {
        try {
            Log.d("JustTest", "test");
            String info = getString(R.string.agree_private);
            SpannableString styledText = new SpannableString(info);
            // The span covers four characters starting at the first occurrence of the privacy
            // keyword; for an index of 5 it spans 5 to 9, so the two characters after the
            // two-character keyword are linked too.
            styledText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link color with the grey resource and keeps the
                    // underline; this runs each time the span is drawn.
                    ds.setColor(getResources().getColor(R.color.color_9e9e9e));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    UrlOpener.open("https://docs.example/argeement/%E7%82%B9%E7%82%B9%E7%89%B9%E6%95%88-%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96-Android.html");
                }
            }, info.indexOf("隐私"), (info.indexOf("隐私") + 4), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Second span, built the same way for the first occurrence of the user keyword, which
            // opens a different document.
            styledText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_9e9e9e));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    UrlOpener.open("https://docs.example/argeement/%E7%82%B9%E7%82%B9%E7%89%B9%E6%95%88-%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE-Android.html");
                }
            }, info.indexOf("用户"), (info.indexOf("用户") + 4), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setText(styledText);
            // A transparent highlight keeps a tapped link from showing a colored background.
            privacyText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so
            // neither link would open.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            privacyText.setText(R.string.agree_private);
        }


    }

    private void showLoginPage() {
        LoginTracker.logLoginPageShow();
        unloginLayout.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        // Closing logs the close event to both trackers and then finishes without setting a
        // result.
        findViewById(R.id.act_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.INSTANCE.trackLoginClose(EventConfig.INSTANCE.getLanguage());
                LoginTracker.logLoginClose();
                finish();
            }
        });
        findViewById(R.id.act_login_weixin_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks that the client for platform 7 is installed; startSnsLogin repeats this
                // check and also requires a network connection.
                if (!ShareHelper.checkClientInstalled(getBaseContext(), 7, true)) {
                    Log.d(TAG, "weixin isSnsSDKAndApkInstalled");
                    return;
                }
                startSnsLogin(7);
            }
        });

        EditText phoneEditText = findViewById(R.id.et_enter_telephone_num);
        EditText verificationCodeEditText = findViewById(R.id.et_enter_verification_code);
        verificationCodeButton = findViewById(R.id.tv_get_verification_code);
        // 最长 15 个字符
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        final EditText finalPhoneEditText = phoneEditText;
        // The formatting watcher inserts separators into the field. They count against the
        // 15-character limit and are taken out again before validation and login. The region-code
        // constructor needs API 21; older versions use the default locale.
        if (Build.VERSION.SDK_INT >= 21) {
            finalPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
        } else {
            finalPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }
        verificationCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the whitespace and hyphens added by the formatting watcher, so "12
                // 34-56" becomes "123456" before the mobile check.
                final String phone = finalPhoneEditText.getText().toString().replaceAll("[\\s-]", "");
                // Only this button validates the number with isMobile; the login button below only
                // requires both fields to be non-empty.
                if (!TextUtils.isEmpty(phone) && PhoneUtil.Companion.isMobile(phone) ) {
                    // 电话号码有效时候才能开启
                    // 获取验证码接口
                    sendVerificationCode(phone, finalPhoneEditText);
                    // Focus moves to the code field as soon as the request is started, before any
                    // response arrives.
                    verificationCodeEditText.requestFocus();
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.please_enter_right_telephone_num));
                }
            }
        });
        findViewById(R.id.act_login_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same separator stripping as for the code request; the code field is only
                // trimmed.
                final String phone = finalPhoneEditText.getText().toString().replaceAll("[\\s-]", "");
                final String verificationCode = verificationCodeEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode)) {
                    // Phone login uses snsid 3, with the number as accessId and the typed code as
                    // accessToken.
                    login(3, phone, verificationCode);
                } else {
                    // The phone field is checked first, so when both fields are empty only the
                    // phone prompt appears.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.please_enter_telephone_num));
                    } else if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.please_enter_verification_code));
                    }
                }
            }
        });

    }

    /**
     * Requests an SMS code for phone and, on success, starts the button countdown. The view
     * argument is the phone field, whose hash code keys the throttle check; when CommonUtil
     * reports true for 1000 and that key, the method returns without sending a request.
     */
    private void sendVerificationCode(final String phone, View view) {
        if(CommonUtil.Companion.checkThrottle(1000, view.hashCode())){
            return;
        }
        // Results are observed on the main thread because the handlers show toasts and change the
        // button.
        UserCenter.fetchLoginResponse(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        handleResponse(loginResponse);
                    }


                    // A null response and any unlisted failure code both show the generic request
                    // error; codes 10001001 and 10103005 share the busy-limited message.
                    public void handleResponse(LoginResponse response) {
                        if (response == null) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.request_error_and_check));
                        } else {

                            // Every failure returns before startCountdown, so the button stays
                            // enabled and the user can ask again.
                            if (!response.success) {
                                if (response.code == 10001001L) {
                                    ToastUtil.showToast(getApplicationContext(), R.string.verification_code_send_busy_limited);
                                } else if (response.code == 10001002L) {
                                    ToastUtil.showToast(getApplicationContext(), R.string.verification_code_send_failed);
                                } else if (response.code == 10001003L) {
                                    ToastUtil.showToast(getApplicationContext(), R.string.verification_code_error_send_limit);
                                } else if (response.code == 10103005L) {
                                    ToastUtil.showToast(getApplicationContext(), R.string.verification_code_send_busy_limited);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), R.string.request_error_and_check);
                                }

                                return;
                            }
                            // 发送成功
                            startCountdown();

                            Log.d("DordeNoHttpCore", "DordeNoUserCenter sendCode :" + new Gson().toJson(response));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error shows the generic request error: no countdown starts,
                        // and the button stays enabled.
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), R.string.request_error_and_check);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Drives the verification button for 60 seconds. interval emits 0, 1, 2 and onward, the first
     * at once; take(61) keeps 0 through 60, and map turns these into 60 down to 0. The first tick
     * disables the button and shows 60 in the countdown text, and the last tick, value 0, enables
     * it again with the original label.
     */
    private void startCountdown() {
        // interval ticks off the main thread, hence the switch to the main thread before the
        // button is touched; the lifecycle binding ends the stream at ON_DESTROY, so no tick
        // reaches the views of a destroyed activity.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        // Example: the tick at 15 seconds carries aLong 15 and yields 45.
                        return 60 - aLong.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifeHelper.<Integer>bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer countdownValue) throws Exception {
                        if (countdownValue <= 0) {
                            verificationCodeButton.setEnabled(true);
                            verificationCodeButton.setText(getString(com.dordeno.vivamini.user.R.string.get_verification_code));
                        } else {
                            verificationCodeButton.setEnabled(false);
                            verificationCodeButton.setText(getString(com.dordeno.vivamini.user.R.string.time_coutdown, countdownValue));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed, and the button keeps whatever state the last
                        // tick gave it.
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Maps the platform id to an account type (7 WeChat friend, 3 Chinese phone, 10 and 11 QQ, 1
     * Weibo) and logs in through UserCenter. For phone login accessToken holds the SMS code, so it
     * goes to setCode and the token argument is null; every other type passes it as the token.
     */
    private void login(final int snsid, final String accessId, String accessToken) {
        LoginParams.AccountType accountType = null;
        switch (snsid) {
            case 7:
                accountType = LoginParams.AccountType.WECHAT_FRIEND;
                break;

            case 3:
                accountType = LoginParams.AccountType.PHONE_CN;
                break;

            case 10:
            case 11:
                accountType = LoginParams.AccountType.QQ;
                break;

            case 1:
                accountType = LoginParams.AccountType.WEIBO;
                break;
        }
        final LoginParams.AccountType finalAccountType = accountType;
        Log.d(TAG, "login");
        LoginParams params;
        if(finalAccountType == LoginParams.AccountType.PHONE_CN){
            params = new LoginParams.LoginParamsBuilder(finalAccountType, accessId, null).setCode(accessToken).build();
        }else{
            params = new LoginParams.LoginParamsBuilder(finalAccountType, accessId, accessToken).build();
        }
        // On success the callback refreshes coins and notifies the registered user observers
        // before finishing; on error it only shows a toast, so the dialog stays open for another
        // attempt.
        UserCenter.login(params, new UserCallback() {
            @Override
            public void onSuccess() {
                // The login layout stays visible until finish, without another page-show event.
                UserInfo userInfo = UserCenter.getUserInfo();
                Log.d(TAG, "onSuccess uid=" + (userInfo == null ? null : userInfo.uid));
                unloginLayout.setVisibility(View.VISIBLE);
                IapRouter.refreshCoin();
                UserServiceImpl.userRegistry.notifyUserChanged();
                // Phone login gets one label, and every other account type, QQ and Weibo included,
                // gets the other.
                EventTracker.INSTANCE.trackLoginSuccess(EventConfig.INSTANCE.getLanguage(), finalAccountType == LoginParams.AccountType.PHONE_CN
                        ? "短信登录"
                        : "微信登录");
                // Success goes through the same server-login event as failures, with code 200 and
                // message "success".
                LoginTracker.logServerLoginEnd(snsid, 200L, "success");
                finish();
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                LoginTracker.logServerLoginEnd(snsid, errorCode, errorMsg);
                Log.d(TAG, "onFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                // Code 10103004 gets its own message; for any other code the code is appended, so
                // code 5 shows the login-failed text followed by ":5".
                if (errorCode == 10103004L) {
                    Toast.makeText(AppContext.INSTANCE.getAppContext(), getString(com.dordeno.vivamini.user.R.string.verification_code_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.INSTANCE.getAppContext(), getString(com.dordeno.vivamini.user.R.string.login_failed) + ":" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to ShareHelper along with loginSnsId, the id saved by
        // startSnsLogin.
        ShareHelper.getInstance().handleActivityResult(this, loginSnsId, requestCode, resultCode, data);
    }

    /**
     * Returns early, with the helpers' toast flags set, when there is no network or the client is
     * not installed. Otherwise it logs the start, saves snsId in loginSnsId and starts
     * authorization through ShareHelper with this activity as listener.
     */
    private void startSnsLogin(int snsId) {
        if (!NetworkUtils.isNetworkAvailableWithToast(true)) {
            return;
        }
        if (!ShareHelper.checkClientInstalled(this, snsId, true)) {
            return;
        }
        LoginTracker.logSnsLoginStart(snsId);
        loginSnsId = snsId;
        ShareHelper.getInstance().share(LoginDialogActivity.this, new ShareParams.Builder()
                .setPlatform(loginSnsId)
                .setListener(LoginDialogActivity.this)
                .build());
    }

    /**
     * The bundle entries "uid" and "accesstoken" from the authorization become accessId and
     * accessToken for the server login.
     */
    @Override
    public void onSuccess(int snsId, Bundle msg) {
        Log.d(TAG, "onAuthComplete snsId=" + snsId);
        LoginTracker.logSnsLoginEnd(snsId, LoginTracker.LoginResult.success);
        login(snsId, msg.getString("uid"), msg.getString("accesstoken"));
    }

    /**
     * A cancel is only logged, and the dialog stays open.
     */
    @Override
    public void onCancel(int snsId) {
        Log.d(TAG, "onAuthCancel snsId=" + snsId);
        LoginTracker.logSnsLoginEnd(snsId, LoginTracker.LoginResult.cancel);
    }

    @Override
    public void onError(int snsId, final int errorCode, final String errorMsg) {
        Log.d(TAG, "onAuthFail snsId=" + snsId + ",errorCode = " + errorCode + ",errorMsg=" + errorMsg);
        LoginTracker.logSnsLoginEnd(snsId, LoginTracker.LoginResult.failed);
        // The toast is posted to the main thread so it shows whichever thread delivers this
        // callback; it displays the raw error code and message in parentheses.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginDialogActivity.this, "(" + errorCode + "," + errorMsg + ")", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ShareHelper is reached through getInstance(), so the delegate is cleared on that shared
        // object when this activity is destroyed.
        ShareHelper.getInstance().clearDelegate();
    }
}
