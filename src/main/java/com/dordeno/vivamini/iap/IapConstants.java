/*
 * Holds the string constant DOMESTIC_PURCHASE_VIP for the IAP code.
 */
package com.dordeno.vivamini.iap;

public final class IapConstants {

    public static final String DOMESTIC_PURCHASE_VIP = "domestic_purchase_vip";

}
