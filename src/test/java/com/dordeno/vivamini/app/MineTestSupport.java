package com.dordeno.vivamini.app;

import com.dordeno.mobile.platform.ucenter.UserCallback;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.vivamini.user.UserServiceImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Logging in as the login screen does (phone + the SMS code the server sent), for the screens
 * that need a user.
 */
public final class MineTestSupport {

    private MineTestSupport() {
    }

    /**
     * Logs the phone's user in, telling the user observers as the login screen does, and returns
     * the user id. Each test uses its own phone.
     */
    public static long login(String phone) throws Exception {
        UserCenter.logout();
        UserCenter.fetchLoginResponse(phone).blockingFirst();
        JsonObject sms = JsonParser.parseString(StubHttp.get("/stub/sms?phone=" + phone)).getAsJsonObject();
        String code = sms.getAsJsonObject("data").get("code").getAsString();
        UserCenter.login(new LoginParams.LoginParamsBuilder(LoginParams.AccountType.PHONE_CN, phone, null)
                .setCode(code).build(), new UserCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(long code, String msg) {
            }
        }, null);
        if (!StubHttp.until(UserRouter::hasLogin)) {
            throw new AssertionError("login failed for " + phone);
        }
        // What the login screen does on success.
        UserServiceImpl.userRegistry.notifyUserChanged();
        return UserRouter.getUserInfo().uid;
    }
}
