/*
 * Purchase condition that checks login and, when no user is logged in, opens the login screen if
 * the context yields a FragmentActivity.
 */
package com.dordeno.vivamini.iap.biz;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.base.tools.ActivityUtil;
import com.dordeno.vivamini.iap.dispatch.PaymentCondition;
import com.dordeno.vivamini.router.user.UserRouter;

class LoginInterceptor implements PaymentCondition {

    @Override
    public boolean isAvailable(Context context) {
        boolean notLogin = !UserRouter.hasLogin();
        if (notLogin) {
            FragmentActivity activity = ActivityUtil.getFragmentActivity(context);
            if (activity != null) {
                UserRouter.startLogin(activity, null);
            }
        }
        // Returns the not-logged-in flag, so the result is true exactly when login was needed.
        return notLogin;
    }

    @Override
    public String getKey() {
        return "Domestic_user_login";
    }
}
