/*
 * Mutable SKU model filled by IapResponseMapper. It passes its id to the base resource and holds
 * display texts, price in micros, currency, discount and name.
 */
package com.dordeno.vivamini.iap.model;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

public class SkuInfo extends Res {
    /**
     * Set to the server amount times 10,000.
     */
    private long priceMicros;
    private String priceText;
    private String previousPriceText;
    private String description;
    private String currency;
    /**
     * Holds a formatted day count that PurchaseHandler parses back with VipDays to know how many
     * days to grant. It stays null when the server sent no positive vipDays.
     */
    private String title;
    private double discount;
    /**
     * Also copied into TopSkus for the first three sorted SKUs.
     */
    private String name;

    public SkuInfo(String id) {
        super(id);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceText(){
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getPreviousPriceText() {
        return previousPriceText;
    }

    public void setPreviousPriceText(String previousPriceText) {
        this.previousPriceText = previousPriceText;
    }
}
