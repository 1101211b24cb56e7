/*
 * Queries the current user's VIP status from the domestic API using the user's token. It reports
 * the result to the informer as a ResponseNote plus a list of purchases converted by
 * DomesticModelAdapter.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.router.user.UserInfo;
import com.dordeno.vivamini.router.user.UserManager;
import com.dordeno.jallarix.vivaiap.coffer.InformerRes;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;

class RequesterPurchaseForDomestic implements RequesterRes<Purchase> {
    @Override
    public void requestResList(final InformerRes<Purchase> informer) {
        UserInfo data = UserManager.getUserInfo();
        // With no user info, no request is made; the informer gets a note built with true and a
        // message, and a null list.
        if (data == null) {
            informer.onReceivedRes(new ResponseNote(true, "No userInfo."), null);
            return;
        }
        IapApiProxy.queryVip(data.token).a(new io.b.f.a_2<VipQueryResp>() {
            @Override
            public void onSuccess(VipQueryResp vipQueryResp) {
                informer.onReceivedRes(new ResponseNote(vipQueryResp.success, vipQueryResp.code, vipQueryResp.message),
                        DomesticModelAdapter.convertPurchases(vipQueryResp));
            }

            @Override
            public void onError(Throwable e) {
                // Errors give a note built with false and the exception message, plus a null list.
                informer.onReceivedRes(new ResponseNote(false, e.getMessage()), null);
            }
        });
    }
}
