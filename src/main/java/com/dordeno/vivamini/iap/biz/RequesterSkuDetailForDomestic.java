/*
 * Queries SKU details with type 3 and the language and country of Locale.CHINA, passing the query
 * to b_2.a and waiting on the callback it returns. Success hands the informer a note with the
 * response's success flag, code and message plus the converted details. An error hands it a failed
 * note with the exception message and a null list, so receivers must handle a null list.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.b_2;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.jallarix.vivaiap.coffer.InformerRes;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;

import io.b.f.a_2;

import java.util.Locale;

/**
 * 适用于国内商品数据的请求
 */
class RequesterSkuDetailForDomestic implements RequesterRes<SkuDetail> {

    @Override
    public void requestResList(final InformerRes<SkuDetail> informer) {
        SkuDetailsQuery query = new SkuDetailsQuery();
        query.skuType = 3;
        query.language = Locale.CHINA.getLanguage();
        query.countryCode = Locale.CHINA.getCountry();
        b_2.a(query).a(new a_2<SkuDetailQueryResp>() {
            @Override
            public void onSuccess(SkuDetailQueryResp resp) {
                informer.onReceivedRes(new ResponseNote(
                        resp.success, resp.code, resp.message), DomesticModelAdapter.convertSkuDetails(resp));
            }

            @Override
            public void onError(Throwable e) {
                informer.onReceivedRes(new ResponseNote(
                        false, e.getMessage()), null);
            }
        });
    }
}
