package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.jallarix.vivaiap.coffer.CofferCallback;
import com.dordeno.jallarix.vivaiap.coffer.CofferLoader;
import com.dordeno.jallarix.vivaiap.coffer.CofferResult;

import java.util.Locale;

/**
 * 查询 SKU
 */
class SkuQueryLoader implements CofferLoader<SkuInfo> {

    @Override
    public void load(final CofferCallback<SkuInfo> callback) {
        com.dordeno.mobile.platform.iap.model.SkuDetailsQuery query = new com.dordeno.mobile.platform.iap.model.SkuDetailsQuery();
        query.skuType = 3;
        query.language = Locale.CHINA.getLanguage();
        query.countryCode = Locale.CHINA.getCountry();
        IapApiProxy.querySkuDetails(query)
                .a(new io.b.f.a_2<SkuDetailQueryResp>() {
                    @Override
                    public void onSuccess(SkuDetailQueryResp response) {
                        callback.onResult(new CofferResult(response.success, response.code, response.message), IapResponseMapper.toSkuInfoList(response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(new CofferResult(false, e.getMessage()), null);
                    }
                });
    }

}
