/*
 * On any user change, clears stored membership if no one is logged in, then refreshes the purchase
 * manager for both login and logout.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.IapManager;
import com.dordeno.vivamini.router.user.UserObserver;
import com.dordeno.vivamini.router.user.UserRouter;

class UserLoginListener implements UserObserver {

    @Override
    public void onUserChanged() {
        if (!UserRouter.hasLogin()) {
            //未登录时清空会员信息
            IapManager.getInstance().getProviderPurchase().clear();
        }
        IapManager.getInstance().refresh();
    }
}
