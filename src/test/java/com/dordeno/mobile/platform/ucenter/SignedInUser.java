package com.dordeno.mobile.platform.ucenter;

import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.vivamini.user.UserTestSupport;

/**
 * A user who signs in by phone through the user center, with the code the stand-in server sends.
 */
public final class SignedInUser {

    private SignedInUser() {
    }

    private static long next = System.nanoTime() % 100000000L;

    /** Each call signs in a new phone number: a code is good once, and a number waits 60 s for another. */
    public static void signIn() throws Exception {
        String phone = String.format("139%08d", next++ % 100000000L);
        UserCenter.fetchLoginResponse(phone).blockingFirst();
        String code = UserTestSupport.stub("/stub/sms?phone=" + phone).get("code").getAsString();
        UserCenter.login(new LoginParams.LoginParamsBuilder(LoginParams.AccountType.PHONE_CN, phone, null)
                .setCode(code).build(), null, null);
        UserTestSupport.await(UserCenter::isLoggedIn);
    }
}
