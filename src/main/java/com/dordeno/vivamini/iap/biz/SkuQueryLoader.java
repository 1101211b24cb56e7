/*
 * Queries SKU details using skuType 3 with the Chinese language and China country codes. It
 * reports the server status together with the mapped SKU list to the callback.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.jallarix.vivaiap.coffer.InformerRes;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.Locale;

/**
 * 查询 SKU
 */
class SkuQueryLoader implements RequesterRes<SkuInfo> {

    @Override
    public void requestResList(final InformerRes<SkuInfo> callback) {
        com.dordeno.mobile.platform.iap.model.SkuDetailsQuery query = new com.dordeno.mobile.platform.iap.model.SkuDetailsQuery();
        query.skuType = 3;
        query.language = Locale.CHINA.getLanguage();
        query.countryCode = Locale.CHINA.getCountry();
        // No scheduler is set here, so the callbacks run on whatever thread the query emits on.
        IapApiProxy.querySkuDetails(query)
                .subscribe(new DisposableSingleObserver<SkuDetailQueryResp>() {
                    @Override
                    public void onSuccess(SkuDetailQueryResp response) {
                        // The server's success flag, code and message pass through unchanged. The
                        // list comes from IapResponseMapper, which also updates TopSkus and sorts
                        // the response data in place.
                        callback.onReceivedRes(new ResponseNote(response.success, (int) response.code, response.message), IapResponseMapper.toSkuInfoList(response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported as a failed note carrying the exception message,
                        // with a null list.
                        callback.onReceivedRes(new ResponseNote(false, e.getMessage()), null);
                    }
                });
    }

}
