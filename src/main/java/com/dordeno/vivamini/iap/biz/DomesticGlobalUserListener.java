/*
 * On each user change, clears stored purchases if no one is logged in, then restores pro info, so
 * a restore after logout starts from an empty store.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.IapService;
import com.dordeno.vivamini.router.user.UserChangeListener;
import com.dordeno.vivamini.router.user.UserManager;

class DomesticGlobalUserListener implements UserChangeListener {
    @Override
    public void onChange() {
        if (!UserManager.isLogin()) {
            IapService.getInstance().getProviderPurchase().clear();
        }
        IapService.getInstance().restoreProInfo();
    }
}
