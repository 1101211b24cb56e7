/*
 * Converts server query responses into the app's SKU and VIP models. SKU data is sorted by its
 * order field and mapped item by item, skipping null items. The names of the first three results
 * are stored in the shared TopSkus fields. Each VIP entry becomes a record under one fixed product
 * id.
 */
package com.dordeno.vivamini.iap.biz;

import com.google.gson.JsonObject;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.vivamini.iap.model.SkuInfo;
import com.dordeno.vivamini.iap.model.VipInfo;
import com.dordeno.vivamini.iap.price.PriceFormatter;
import com.dordeno.vivamini.iap.price.VipDays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务端返回结果解析
 */
final class IapResponseMapper {

    /**
     * Returns an empty list for null or empty data. Otherwise the response's own list is sorted in
     * place, so the response object is reordered too.
     */
    static List<SkuInfo> toSkuInfoList(SkuDetailQueryResp response) {
        List<SkuDetailQueryResp.Data> dataList = response.data;
        if (dataList == null || dataList.isEmpty()) {
            return Collections.emptyList();
        }
        Collections.sort(dataList, new SkuOrderComparator());
        List<SkuInfo> skuInfoList = new ArrayList<>(dataList.size());
        for (SkuDetailQueryResp.Data data : dataList) {
            if (data == null) {
                continue;
            }
            SkuInfo skuInfo = new SkuInfo(data.skuId);
            skuInfo.setPriceText(PriceFormatter.formatCurrency(data.priceAmount));
            // Any failure reading content.vipDays, such as missing content, a missing key or a
            // non-numeric value, leaves vipDays at 0 and the title unset.
            int vipDays = 0;
            try {
                JsonObject jsonObject = data.content.getAsJsonObject();
                vipDays = jsonObject.get("vipDays").getAsInt();
            } catch (Exception e) {
            }
            if (vipDays > 0) {
                skuInfo.setTitle(VipDays.format(vipDays));
            }
            // The amount is scaled by 10,000; an amount of 1200 becomes 12,000,000 micros.
            skuInfo.setPriceMicros(data.priceAmount * 10000L);
            skuInfo.setName(data.name);
            skuInfo.setDiscount(data.discount);
            skuInfo.setDescription(data.description);
            skuInfo.setPreviousPriceText(PriceFormatter.formatCurrency(data.previousPriceAmount));
            skuInfo.setCurrency("CNY");
            skuInfoList.add(skuInfo);
        }//for
        // The fields are only overwritten, never cleared, so names from an earlier call stay when
        // fewer than three SKUs come back.
        if (skuInfoList.size() > 0) {
            TopSkus.firstSku = skuInfoList.get(0).getName();
        }
        if (skuInfoList.size() > 1) {
            TopSkus.secondSku = skuInfoList.get(1).getName();
        }
        if (skuInfoList.size() > 2) {
            TopSkus.thirdSku = skuInfoList.get(2).getName();
        }
        return skuInfoList;
    }//toSkuInfoList

    static List<VipInfo> toVipInfoList(VipQueryResp vipQueryResp) {
        List<VipQueryResp.Data> dataList = vipQueryResp.data;
        if (dataList == null || dataList.isEmpty()) {
            return Collections.emptyList();
        }
        List<VipInfo> vipInfoList = new ArrayList<>(dataList.size());
        for (VipQueryResp.Data data : dataList) {
            if (data == null) {
                continue;
            }
            // Every entry gets the same id, so a list with several entries holds several records
            // under that id.
            VipInfo vipInfo = new VipInfo("domestic_purchase_vip", data.valid);
            vipInfo.setEndTime(data.endTime);
            vipInfoList.add(vipInfo);
        }
        return vipInfoList;
    }

    private static class SkuOrderComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByOrder((SkuDetailQueryResp.Data) o1, (SkuDetailQueryResp.Data) o2);
        }

        /**
         * Nulls sort first; otherwise the sort is ascending by order. For example, orders 3 and 1
         * give 2, placing the second item first.
         */
        public int compareByOrder(SkuDetailQueryResp.Data s1, SkuDetailQueryResp.Data s2) {
            if (s1 == s2) {
                return 0;
            }
            if (s1 == null) {
                // nulls go to the front
                return -1;
            }
            if (s2 == null) {
                return 1;
            }
            return s1.order - s2.order;
        }
    }
}
