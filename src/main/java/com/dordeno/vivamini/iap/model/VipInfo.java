/*
 * Membership record keyed by product id, with a valid flag fixed at construction and an end time
 * in milliseconds.
 */
package com.dordeno.vivamini.iap.model;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

/**
 * Vip 实体
 */
public class VipInfo extends Res {

    private final boolean valid;
    /**
     * Left settable because PurchaseHandler and the mapper assign it after construction.
     */
    private long endTime;

    public VipInfo(String productId, boolean valid) {
        super(productId);
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
