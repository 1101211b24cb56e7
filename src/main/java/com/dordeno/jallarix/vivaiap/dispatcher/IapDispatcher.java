/*
 * Abstract entry point that builds and wires three sub-dispatchers from a subclass-supplied
 * IapProvider. The warehouse dispatcher comes first, and its goods and purchase receivers become
 * the coffer dispatcher's reload targets. The coffer's message then becomes the payment
 * dispatcher's way to request refreshes. The public final methods only delegate to these parts.
 */
package com.dordeno.jallarix.vivaiap.dispatcher;

import android.content.Context;

import com.dordeno.jallarix.vivaiap.base.CofferMessage;
import com.dordeno.jallarix.vivaiap.base.entity.Res;
import com.dordeno.jallarix.vivaiap.coffer.CofferDispatcher;
import com.dordeno.jallarix.vivaiap.payment.InformerPayResult;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PaymentDispatcher;
import com.dordeno.jallarix.vivaiap.warehouse.AppraiserWrapper;
import com.dordeno.jallarix.vivaiap.warehouse.ProviderRes;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseDispatcher;

public abstract class IapDispatcher<T extends Res,R extends Res>{

    private IapProvider<T,R> iapProvider;
    private PaymentDispatcher paymentDispatcher;
    private CofferDispatcher<T,R> cofferDispatcher;
    private WarehouseDispatcher<T,R> warehouseDispatcher;

    /**
     * init() runs from this constructor, so getIapProvider() is called before subclass
     * constructors and field initializers run; an override must not depend on subclass fields
     * being set.
     */
    protected IapDispatcher(){
        init();
    }

    private void init(){
        iapProvider = getIapProvider();
        // Construction fails outright, since every dispatcher below is built from the provider.
        if(iapProvider==null){
            throw new IllegalStateException("IapProvider can't be null");
        }

        // Order matters: the warehouse dispatcher must exist before the coffer builder asks it for
        // receivers.
        if(warehouseDispatcher ==null){
            warehouseDispatcher = new WarehouseDispatcher.Builder<T, R>(iapProvider.getAppraiser())
                    .setReporter(iapProvider.getWarehouseReporter())
                    .build();
        }
        if(cofferDispatcher ==null){
            cofferDispatcher = new CofferDispatcher.Builder<T,R>()
                    .setRequesterGoods(iapProvider.getRequesterGoods())
                    .setRequesterPurchase(iapProvider.getRequesterPurchase())
                    .setReceiverPurchase(warehouseDispatcher.findReceiverUpdatePurchase())
                    .setReceiverUpdateGoods(warehouseDispatcher.findReceiverUpdateGoods())
                    .setReporter(iapProvider.getCofferReporter())
                    .build();
        }
        // Built last because it needs the coffer's message to trigger refreshes.
        if(paymentDispatcher ==null){
            paymentDispatcher = new PaymentDispatcher.Builder(iapProvider.getPayClientProvider())
                    .setCofferMessage(cofferDispatcher.getCofferMessage())
                    .setReporter(iapProvider.getPaymentReporter())
                    .build();
        }
    }

    /**
     * 暴露给用户可以获取的仓库provider
     * @return
     */
    public final ProviderRes<T> getProviderGoods(){
        ProviderRes<T> providerRes = warehouseDispatcher.findProviderGoods();
        return providerRes;
    }
    public final ProviderRes<R> getProviderPurchase(){
        ProviderRes<R> providerRes = warehouseDispatcher.findProviderPurchase();
        return providerRes;
    }

    /**
     * 暴露给用户可以获取的鉴定师
     * @return
     */
    public final AppraiserWrapper getAppraiser(){
        AppraiserWrapper appraiserWrapper = warehouseDispatcher.findAppraiser();
        return appraiserWrapper;
    }

    /**
     * Returns the same message instance that was passed to the payment dispatcher builder, so
     * callers and payment trigger the same refresh paths.
     */
    public final CofferMessage getCofferMessage(){
        return cofferDispatcher.getCofferMessage();
    }

    /**
     * pay, isSupportPay and release all delegate straight to the payment dispatcher built in
     * init().
     */
    public final void pay(Context context, PayParam payParam, InformerPayResult informerPayResult){
        paymentDispatcher.pay(context,payParam,informerPayResult);
    }

    public final boolean isSupportPay(String price){
        return paymentDispatcher.isSupportPay(price);
    }


    public final void release(String price){
        paymentDispatcher.release(price);
    }

    protected abstract IapProvider<T,R> getIapProvider();

}
