package com.dordeno.vivamini.model;

/**
 * The user's coin account as the commerce server reports it; the amount arrives as text.
 */
public class CoinAccount {

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
