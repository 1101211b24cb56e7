/*
 * Parameter bean for storing a coin-template record, carrying a user id, a coin activity id and a
 * template product id as plain strings with getters and setters.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

/**
 * 金币模板入库
 */
public class CoinActivityParam implements Serializable {

    public CoinActivityParam() {
    }

    /**
     * Fills all three ids at once; the no-argument constructor leaves each one null for setters to
     * fill later.
     */
    public CoinActivityParam(String userId, String coinActivityId, String templateProductId) {
        this.userId = userId;
        this.coinActivityId = coinActivityId;
        this.templateProductId = templateProductId;
    }

    String userId;
    String coinActivityId;
    String templateProductId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCoinActivityId() {
        return coinActivityId;
    }

    public void setCoinActivityId(String coinActivityId) {
        this.coinActivityId = coinActivityId;
    }

    public String getTemplateProductId() {
        return templateProductId;
    }

    public void setTemplateProductId(String templateProductId) {
        this.templateProductId = templateProductId;
    }
}
