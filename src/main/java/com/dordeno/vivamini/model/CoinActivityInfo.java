/*
 * Bundles three string ids (user, coin activity and template product) as one Serializable value.
 */
package com.dordeno.vivamini.model;

import java.io.Serializable;

public class CoinActivityInfo implements Serializable {

    /**
     * These fields are package-private, so classes in the same package can read them without the
     * getters.
     */
    String userId;
    String coinActivityId;
    String templateProductId;

    /**
     * Leaves all three ids null until the setters run.
     */
    public CoinActivityInfo() {

    }

    /**
     * Stores the ids as given, with no null or format checks.
     */
    public CoinActivityInfo(String userId, String coinActivityId, String templateProductId) {
        this.userId = userId;
        this.coinActivityId = coinActivityId;
        this.templateProductId = templateProductId;
    }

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
