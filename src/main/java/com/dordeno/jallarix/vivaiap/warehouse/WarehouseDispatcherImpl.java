/*
 * Owns one store for goods and one for purchases, turning each store's generic add and remove
 * events into goods- or purchase-specific codes for the reporter. Validity checks pass the
 * purchase store and a goods id through a proxy that caches each boolean result per id. The
 * purchase store subclass drops cached results whenever purchases are added, removed or cleared,
 * so later checks recompute against current data.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.ReceiverUpdateRes;
import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WarehouseDispatcherImpl<T extends Res, R extends Res> extends WarehouseDispatcher<T, R> {

    /**
     * Appraisal results keyed by the id given to appraiseValid; a cached false is returned just
     * like true, because lookup uses containsKey.
     */
    private Map<String, Boolean> cachedAppraiseValue = new HashMap<>();

    @Override
    public ProviderRes<T> findProviderGoods() {
        return providerGoods;
    }

    @Override
    public ProviderRes<R> findProviderPurchase() {
        return providerPurchase;
    }

    @Override
    public ReceiverUpdateRes<T> findReceiverUpdateGoods() {
        return receiverUpdateGoods;
    }

    @Override
    public ReceiverUpdateRes<R> findReceiverUpdatePurchase() {
        return receiverUpdatePurchase;
    }

    @Override
    public AppraiserWrapper findAppraiser() {
        return appraiserWrapper;
    }

    private final ProviderRes<T> providerGoods;

    private final ProviderRes<R> providerPurchase;

    private final Appraiser<R> appraiser;

    WarehouseDispatcherImpl(Appraiser<R> appraiser) {
        // The informers look up the reporter on every event, so a reporter set after construction
        // still receives notifications.
        InformerProviderAction<T> goodsInformer = new InformerProviderAction<T>() {
            @Override
            public void onProviderAction(int action, T resItem) {
                if (getReporter() == null) {
                    return;
                }
                // Any value other than the generic add or remove, such as ACTION_UNKNOWN, passes
                // through unchanged.
                switch (action) {
                    case ProviderAction.ACTION_ADD:
                        action = ProviderAction.GOODS_ACTION_ADD;
                        break;
                    case ProviderAction.ACTION_REMOVE:
                        action = ProviderAction.GOODS_ACTION_REMOVE;
                        break;
                }
                getReporter().onGoodsUpdate(action, resItem);
            }
        };
        providerGoods = new ProviderResImpl<>(goodsInformer);

        InformerProviderAction<R> purchaseInformer = new InformerProviderAction<R>() {
            @Override
            public void onProviderAction(int action, R resItem) {
                if (getReporter() == null) {
                    return;
                }
                // ACTION_ADD (1) becomes -1 and ACTION_REMOVE (2) becomes -2.
                switch (action) {
                    case ProviderAction.ACTION_ADD:
                        action = ProviderAction.PURCHASE_ACTION_ADD;
                        break;
                    case ProviderAction.ACTION_REMOVE:
                        action = ProviderAction.PURCHASE_ACTION_REMOVE;
                        break;
                }
                getReporter().onPurchaseUpdate(action, resItem);
            }
        };
        // The proxy subclass is what keeps the appraisal cache in step with purchase changes.
        this.providerPurchase = new ProxyProviderPurchase(purchaseInformer);
        this.appraiser = new ProxyAppraiser(appraiser);
    }

    /**
     * This initializer runs before the constructor body, but the appraiser field is only read when
     * the method is called, after construction has set it.
     */
    private final AppraiserWrapper appraiserWrapper = new AppraiserWrapper() {
        @Override
        public boolean appraiseValid(String goodsId) {
            return appraiser != null && appraiser.appraiseValid(providerPurchase, goodsId);
        }
    };


    private final ReceiverUpdateRes<T> receiverUpdateGoods = new ReceiverUpdateRes<T>() {

        @Override
        public void onReceiveToReLoad(List<T> resList) {
            // Clearing first makes the new list fully replace the old contents; a null or empty
            // list leaves the store empty.
            providerGoods.clear();
            providerGoods.add(resList);

            if (getReporter() != null) {
                getReporter().onGoodsReload();
            }
        }
    };

    private final ReceiverUpdateRes<R> receiverUpdatePurchase = new ReceiverUpdateRes<R>() {
        @Override
        public void onReceiveToReLoad(List<R> resList) {
            providerPurchase.clear();
            providerPurchase.add(resList);

            if (getReporter() != null) {
                getReporter().onPurchaseReload();
            }
        }
    };

    private class ProxyAppraiser implements Appraiser<R> {

        private Appraiser<R> appraiser;

        ProxyAppraiser(Appraiser<R> appraiser) {
            this.appraiser = appraiser;
        }

        @Override
        public boolean appraiseValid(ProviderRes<R> data, String goodsId) {
            boolean appraiseValid;
            // Example: the first check for id g1 calls the wrapped appraiser and stores, say,
            // false; later checks for g1 return false without calling it until that entry is
            // dropped.
            if (cachedAppraiseValue.containsKey(goodsId)) {
                appraiseValid = cachedAppraiseValue.get(goodsId);
            } else {
                appraiseValid = appraiser.appraiseValid(data, goodsId);
                cachedAppraiseValue.put(goodsId, appraiseValid);
            }
            return appraiseValid;
        }
    }

    private class ProxyProviderPurchase extends ProviderResImpl<R> {

        ProxyProviderPurchase(InformerProviderAction<R> informerProviderAction) {
            super(informerProviderAction);
        }

        @Override
        public R remove(String id) {
            // Drops the cached entry under the same id before the store removes and reports the
            // item.
            cachedAppraiseValue.remove(id);
            return super.remove(id);
        }

        @Override
        public void clear() {
            cachedAppraiseValue.clear();
            super.clear();
        }

        @Override
        public void add(R res) {
            // Only the entry for the added item's id is dropped; other cached results survive.
            cachedAppraiseValue.remove(res.getId());
            super.add(res);
        }

        @Override
        public void add(List<R> resList) {
            // The super call adds each item through the overridden single add, which drops that
            // item's entry again.
            cachedAppraiseValue.clear();
            super.add(resList);
        }
    }

}
