/*
 * Fetches the logged-in user's membership status using their token. It passes the server status
 * and the mapped VIP records to the callback.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.vivaiap.coffer.InformerRes;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * 查询会员信息
 */
class VipQueryLoader implements RequesterRes<VipInfo> {

    @Override
    public void requestResList(final InformerRes<VipInfo> callback) {
        final UserInfo2 userInfo = UserRouter.getUserInfo();
        // A missing user is reported as a success with a null list, not as an error.
        if (userInfo == null) {
            callback.onReceivedRes(new ResponseNote(true, "No userInfo."), null);
            return;
        }
        // No scheduler is set, so results arrive on whatever thread the query emits on.
        IapApiProxy.queryVip(userInfo.token)
                .subscribe(new DisposableSingleObserver<VipQueryResp>() {
                    @Override
                    public void onSuccess(VipQueryResp vipQueryResp) {
                        callback.onReceivedRes(new ResponseNote(vipQueryResp.success, (int) vipQueryResp.code, vipQueryResp.message), IapResponseMapper.toVipInfoList(vipQueryResp));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors become a failed note carrying the exception message, with a null
                        // list.
                        callback.onReceivedRes(new ResponseNote(false, e.getMessage()), null);
                    }
                });
    }
}
