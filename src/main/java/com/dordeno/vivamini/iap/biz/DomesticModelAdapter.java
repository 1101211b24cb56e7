/*
 * Converts domestic service responses into the app's SkuDetail and Purchase entities. Product
 * conversion sorts the response by its order field, maps each entry, and, as a side effect,
 * records the first three resulting ids in DomesticGoodsIdProvider. Purchase conversion maps each
 * entry to a VIP purchase. Both return an empty list for null or empty data.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.vivamini.iap.entity.Purchase;
import com.dordeno.vivamini.iap.entity.SkuDetail;
import com.dordeno.vivamini.iap.utils.CurrencyUtils;
import com.dordeno.vivamini.iap.utils.ISO8601Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 国内商品模型适配器
 */
final class DomesticModelAdapter {
    /**
     * 将国内服务的订阅信息转换为内部表现。
     *
     * @param skuDetailQueryResp 国内服务的订阅信息
     * @return 多份订阅信息
     */
    static List<SkuDetail> convertSkuDetails(SkuDetailQueryResp skuDetailQueryResp) {
        if (skuDetailQueryResp.data == null || skuDetailQueryResp.data.isEmpty()) {
            return Collections.emptyList();
        }
        List<SkuDetailQueryResp.Data> details = skuDetailQueryResp.data;
        // Sorts the response's own list in place, so the caller's data is reordered too. The
        // sorted position decides which ids become first, second and forever.
        Collections.sort(details, new SkuDetailsComparator());
        List<SkuDetail> list = new ArrayList<>(details.size());
        for (SkuDetailQueryResp.Data data : details) {
            if (data == null) {
                continue;
            }
            SkuDetail skuDetail = new SkuDetail(data.skuId);
            skuDetail.setPrice(CurrencyUtils.getChinaNumberCurrency(data.priceAmount));
            int day = 0;
            // Any failure reading content.vipDays as an int, such as missing content or a
            // non-numeric value, leaves day at 0, and then no subscription period is set.
            try {
                day = data.content.getAsJsonObject().get("vipDays").getAsInt();
            } catch (Exception ignored) {
            }
            if (day > 0) {
                skuDetail.setSubscriptionPeriod(ISO8601Utils.formatISO8061Day(day));
            }
            // Scales priceAmount by 10000; for example, a priceAmount of 6 gives 60000.
            skuDetail.setPriceAmountCount(data.priceAmount * 10000L);
            skuDetail.setName(data.name);
            skuDetail.setDiscount(data.discount);
            skuDetail.setDescription(data.description);
            skuDetail.setPreviousPrice(CurrencyUtils.getChinaNumberCurrency(data.previousPriceAmount));
            skuDetail.setCurrencyCode("CNY");
            list.add(skuDetail);
        }
        // Ids are taken by position after null entries are skipped. With two usable entries, only
        // first and second are updated, and foreverGoodsId keeps its earlier value.
        if (list.size() > 0) {
            DomesticGoodsIdProvider.firstGoodsId = list.get(0).getId();
        }
        if (list.size() > 1) {
            DomesticGoodsIdProvider.secondGoodsId = list.get(1).getId();
        }
        if (list.size() > 2) {
            DomesticGoodsIdProvider.foreverGoodsId = list.get(2).getId();
        }
        return list;
    }

    /**
     * 将国内服务的购买信息转换为内部信息。
     *
     * @param vipQueryResp 国内服务的购买信息
     * @return 购买信息
     */
    static List<Purchase> convertPurchases(VipQueryResp vipQueryResp) {
        if (vipQueryResp.data == null || vipQueryResp.data.isEmpty()) {
            return Collections.emptyList();
        }
        List<Purchase> list = new ArrayList<>(vipQueryResp.data.size());
        for (VipQueryResp.Data data : vipQueryResp.data) {
            if (data == null) {
                continue;
            }
            // Every entry becomes a purchase under the same fixed id, carrying the entry's valid
            // flag and end time.
            Purchase purchase = new Purchase("domestic_purchase_vip", data.valid);
            purchase.setEndTimestamp(data.endTime);
            list.add(purchase);
        }
        return list;
    }

    /**
     * 比较订阅信息接口。
     */
    private static class SkuDetailsComparator implements Comparator<SkuDetailQueryResp.Data> {
        @Override
        public int compare(SkuDetailQueryResp.Data first, SkuDetailQueryResp.Data second) {
            if (first == second) {
                return 0;
            }
            // Null entries sort before non-null ones; otherwise entries sort ascending by order.
            // For example, orders 3 and 1 return 2, which puts the order 1 entry first.
            if (first == null) {
                return -1;
            }
            if (second == null) {
                return 1;
            }
            return first.order - second.order;
        }
    }
}
