/*
 * Checks a goods id's validity against purchase data already bound in.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

public interface AppraiserWrapper {

    public boolean appraiseValid(String goodsId);
}
