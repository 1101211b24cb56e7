/*
 * Abstract entry point that hands out the goods and purchase stores, their bulk-reload receivers,
 * a validity checker, and an optional reporter for change events. The nested builder creates the
 * concrete dispatcher around the given appraiser and then attaches the reporter.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.ReceiverUpdateRes;
import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class WarehouseDispatcher<T extends Res, R extends Res> {

    /**
     * May stay null; the implementation checks it before each notification.
     */
    private WarehouseReporter reporter;

    WarehouseReporter getReporter() {
        return reporter;
    }

    public void setReporter(WarehouseReporter reporter) {
        this.reporter = reporter;
    }

    public abstract ReceiverUpdateRes<T> findReceiverUpdateGoods();

    public abstract ReceiverUpdateRes<R> findReceiverUpdatePurchase();

    public abstract ProviderRes<T> findProviderGoods();

    public abstract ProviderRes<R> findProviderPurchase();

    public abstract AppraiserWrapper findAppraiser();

    public static final class Builder<T extends Res, R extends Res> {

        private Appraiser<R> appraiser;

        private WarehouseReporter reporter;

        public Builder(Appraiser<R> appraiser) {
            this.appraiser = appraiser;
        }

        public Builder<T, R> setReporter(WarehouseReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public WarehouseDispatcher<T, R> build() {
            WarehouseDispatcher<T, R> warehouseDispatcher = new WarehouseDispatcherImpl<>(appraiser);
            warehouseDispatcher.setReporter(reporter);
            return warehouseDispatcher;
        }
    }


    /**
     * Source-retained int codes: goods codes equal the generic add and remove values, while
     * purchase codes are their negatives, so a reporter can tell the two streams apart by sign.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProviderAction {

        //Other
        int ACTION_UNKNOWN = 0;

        int ACTION_ADD = 1;

        int ACTION_REMOVE = 2;

        //Goods
        int GOODS_ACTION_ADD = 1;

        int GOODS_ACTION_REMOVE = 2;

        //Purchase
        int PURCHASE_ACTION_ADD = -1;

        int PURCHASE_ACTION_REMOVE = -2;
    }
}
