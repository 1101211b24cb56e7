/*
 * Fetches product SKU details for the DataLoader contract. It builds a query with a fixed SKU type
 * and China's language and country codes, sends it through IapApiProxy, and hands the outcome to
 * the caller's DataCallback as a LoadResult plus a mapped bean.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.vivamini.iap.bean.SkuDetailBean;
import com.dordeno.jallarix.vivaiap.coffer.DataCallback;
import com.dordeno.jallarix.vivaiap.coffer.DataLoader;
import com.dordeno.jallarix.vivaiap.coffer.LoadResult;

import java.util.Locale;

import io.b.f.a_2;

/**
 * 每一个产品Sku信息的加载器
 */
class SkuDetailLoader implements DataLoader<SkuDetailBean> {


    @Override
    public void load(final DataCallback<SkuDetailBean> callback) {
        //查询的 SKU 类型
        SkuDetailsQuery skuDetailsQuery = new SkuDetailsQuery();
        skuDetailsQuery.skuType = 3;
        //语言
        skuDetailsQuery.language = Locale.CHINA.getLanguage();
        //国家
        skuDetailsQuery.countryCode = Locale.CHINA.getCountry();
        IapApiProxy.querySkuDetails(skuDetailsQuery).a(new a_2<SkuDetailQueryResp>() {
            @Override
            public void onSuccess(SkuDetailQueryResp skuDetailQueryResp) {
                handleResult(skuDetailQueryResp);
            }

            private void handleResult(SkuDetailQueryResp resp) {
                // The server's success flag, code and message pass through unchanged, and
                // SkuDetailMapper.map is called even when success is false.
                callback.onLoaded(new LoadResult(resp.success,
                        resp.code,
                        resp.message), SkuDetailMapper.map(resp));
            }

            @Override
            public void onError(Throwable e) {
                // A failure carries only the exception message and a null bean, so callbacks must
                // handle null data.
                callback.onLoaded(new LoadResult(false, e.getMessage()), null);
            }
        });
    }
}
