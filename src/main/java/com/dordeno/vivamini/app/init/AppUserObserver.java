/*
 * Responds to each user change by logging the current login state and registering the device for
 * push again, so the registration carries whatever user id is now present.
 */
package com.dordeno.vivamini.app.init;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.app.push.PushManager;
import com.dordeno.vivamini.router.user.UserObserver;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.common.LogUtilsV2;

public class AppUserObserver implements UserObserver {
    @Override
    public void onUserChanged() {
        LogUtilsV2.d("AppUserObserver onChange hasLogin=" + UserRouter.hasLogin());

        //更新 push 配置
        PushManager.registerDevice(AppContext.getApplication());
    }
}
