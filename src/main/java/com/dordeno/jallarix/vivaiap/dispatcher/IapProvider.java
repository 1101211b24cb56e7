package com.dordeno.jallarix.vivaiap.dispatcher;

import com.dordeno.jallarix.vivaiap.base.entity.Res;
import com.dordeno.jallarix.vivaiap.coffer.CofferReporter;
import com.dordeno.jallarix.vivaiap.coffer.RequesterRes;
import com.dordeno.jallarix.vivaiap.payment.PayClientProvider;
import com.dordeno.jallarix.vivaiap.payment.PaymentReporter;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseReporter;

/**
 * What an app gives the IAP framework: how purchases are judged, where goods and purchases come
 * from, the pay clients, and who is told of results. Goods are T, purchases R.
 */
public abstract class IapProvider<T extends Res, R extends Res> {

    protected abstract Appraiser<R> getAppraiser();

    protected abstract WarehouseReporter getWarehouseReporter();

    protected abstract RequesterRes<T> getRequesterGoods();

    protected abstract RequesterRes<R> getRequesterPurchase();

    protected abstract PayClientProvider getPayClientProvider();

    protected abstract CofferReporter<T, R> getCofferReporter();

    protected abstract PaymentReporter getPaymentReporter();
}
