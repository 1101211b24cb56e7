/*
 * Abstract dispatcher that is configured only through its nested Builder. The builder collects
 * goods and purchase requesters, receivers and a reporter, then build() creates a
 * CofferDispatcherImpl and pushes each value into it through the package-private setters. Outside
 * this package, callers can use only getCofferMessage().
 */
package com.dordeno.jallarix.vivaiap.coffer;

import com.dordeno.jallarix.vivaiap.base.CofferMessage;
import com.dordeno.jallarix.vivaiap.base.ReceiverUpdateRes;
import com.dordeno.jallarix.vivaiap.base.entity.Res;

public abstract class CofferDispatcher<T extends Res,R extends Res>{
    /**
     * Kept in the base class so the implementation reads it through getReporter(); it is null when
     * the builder was given no reporter.
     */
    private CofferReporter<T,R> reporter;

    CofferReporter<T, R> getReporter() {
        return reporter;
    }

    void setReporter(CofferReporter<T, R> reporter) {
        this.reporter = reporter;
    }

    abstract void setRequesterGoods(RequesterRes<T> requesterGoods);

    abstract void setRequesterPurchase(RequesterRes<R> requesterPurchase);

    abstract void setReceiverUpdateGoods(ReceiverUpdateRes<T> receiverUpdateGoods);

    abstract void setReceiverUpdatePurchase(ReceiverUpdateRes<R> receiverUpdatePurchase);

    public abstract CofferMessage getCofferMessage();

    /**
     * Each setter stores one value and returns this for chaining; a value never set stays null and
     * is handed to the dispatcher as null.
     */
    public static class Builder<T extends Res,R extends Res>{
        private RequesterRes<T> requesterGoods;
        private RequesterRes<R> requesterPurchase;
        private ReceiverUpdateRes<T> receiverUpdateGoods;
        private ReceiverUpdateRes<R> receiverUpdatePurchase;
        private CofferReporter<T,R> reporter;

        public Builder<T, R> setRequesterGoods(RequesterRes<T> requesterGoods) {
            this.requesterGoods = requesterGoods;
            return this;
        }

        public Builder<T, R> setRequesterPurchase(RequesterRes<R> requesterPurchase) {
            this.requesterPurchase = requesterPurchase;
            return this;
        }

        public Builder<T, R> setReceiverUpdateGoods(ReceiverUpdateRes<T> receiverUpdateGoods) {
            this.receiverUpdateGoods = receiverUpdateGoods;
            return this;
        }

        /**
         * Fills the purchase receiver slot despite its shorter name.
         */
        public Builder<T, R> setReceiverPurchase(ReceiverUpdateRes<R> receiverPurchase) {
            this.receiverUpdatePurchase = receiverPurchase;
            return this;
        }

        public Builder<T,R> setReporter(CofferReporter<T, R> reporter) {
            this.reporter = reporter;
            return this;
        }

        /**
         * Creates a new dispatcher on every call, all sharing the same collected references.
         */
        public CofferDispatcher<T,R> build(){
            CofferDispatcher<T,R> dispatcher = new CofferDispatcherImpl<>();
            dispatcher.setReceiverUpdateGoods(receiverUpdateGoods);
            dispatcher.setReceiverUpdatePurchase(receiverUpdatePurchase);
            dispatcher.setRequesterGoods(requesterGoods);
            dispatcher.setRequesterPurchase(requesterPurchase);
            dispatcher.setReporter(reporter);
            return dispatcher;
        }
    }
}
