package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.vivaiap.coffer.CofferCallback;
import com.dordeno.jallarix.vivaiap.coffer.CofferLoader;
import com.dordeno.jallarix.vivaiap.coffer.CofferResult;

/**
 * 查询会员信息
 */
class VipQueryLoader implements CofferLoader<VipInfo> {

    @Override
    public void load(final CofferCallback<VipInfo> callback) {
        final UserInfo2 userInfo = UserRouter.getUserInfo();
        if (userInfo == null) {
            callback.onResult(new CofferResult(true, "No userInfo."), null);
            return;
        }
        IapApiProxy.queryVip(userInfo.token)
                .a((io.b.f.a_2<VipQueryResp>) new io.b.f.a_2<VipQueryResp>() {
                    @Override
                    public void onSuccess(VipQueryResp vipQueryResp) {
                        callback.onResult(new CofferResult(vipQueryResp.success, vipQueryResp.code, vipQueryResp.message), IapResponseMapper.toVipInfoList(vipQueryResp));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(new CofferResult(false, e.getMessage()), null);
                    }
                });
    }
}
