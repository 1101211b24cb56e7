/*
 * Start-up hook, registered under a route path, that installs the domestic purchase setup. It
 * first registers a response interceptor that logs the user out on a token error. It then installs
 * the domestic channel lookup and sets a charge service that converts pay requests into charge
 * calls. Finally it observes user changes and triggers an initial purchase refresh.
 */
package com.dordeno.vivamini.iap.biz;

import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.ChargeReq;
import com.dordeno.mobile.platform.iap.model.ChargeResp;
import com.dordeno.plugin.net.PayNetHolder;
import com.dordeno.vivamini.iap.IapManager;
import com.dordeno.vivamini.iap.IapProviderHolder;
import com.dordeno.vivamini.iap.R;
import com.dordeno.vivamini.router.user.UserRouter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.json.JSONObject;

@Route(path = "/VideoIap/AppLifecycle")
public class DomesticSubApplicationImpl extends BaseApplicationLifeCycle {

    /**
     * Server response code that signals an invalid token.
     */
    private static final int USER_TOKEN_ILLEGAL = 1009;

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns true only after logging out and showing the login-again toast; a null response,
        // any other code, or no logged-in user returns false.
        IapApiProxy.addResponseInterceptor("tokenError", rsp -> {
            if (rsp == null) {
                return false;
            }
            //token 失效后需要退出登录
            if (USER_TOKEN_ILLEGAL != rsp.code) {
                return false;
            }
            //退出登录
            if (!UserRouter.hasLogin()) {
                return false;
            }
            UserRouter.logout();
            ToastUtils.showToastRes(AppContext.getApplication(), R.string.iap_str_pro_home_login_again, Toast.LENGTH_SHORT);
            return true;
        });
        IapProviderHolder.installProvider(new DomesticIapFactory());
        final Gson gson = new Gson();
        final JsonParser parser = new JsonParser();
        // The charge request is built from the request's own JSON, where optString turns missing
        // keys into empty strings. The pipeline subscribes on the IO scheduler, re-serialises the
        // response data with Gson, parses it into a JsonElement, and delivers it on the main
        // thread.
        PayNetHolder.setService(req ->
                Single.just(req)
                        .map(item -> {
                            JSONObject object = new JSONObject(item.convertToJson());
                            ChargeReq params = new ChargeReq();
                            params.channel = object.optString("channel");
                            // Country is fixed to the China code whatever the request carries.
                            params.countryCode = Locale.CHINA.getCountry();
                            // With no user, an empty token is sent instead of failing before the
                            // call.
                            params.token = UserRouter.getUserInfo() == null ? "" : UserRouter.getUserInfo().token;
                            params.skuId = object.optString("commodityId");
                            params.couponCode = object.optString("couponCode");
                            params.extend = object.optString("extend");
                            return params;
                        })
                        .flatMap(IapApiProxy::charge)
                        .subscribeOn(Schedulers.io())
                        .map(item -> {
                            String itemJson = gson.toJson(item.data);
                            return parser.parse(itemJson);
                        })
                        .observeOn(AndroidSchedulers.mainThread()));
        UserRouter.addObserver(new UserLoginListener());
        IapManager.getInstance().refresh();
    }
}
