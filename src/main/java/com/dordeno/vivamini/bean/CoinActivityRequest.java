/*
 * Serializable set of three identifiers (user, coin activity and template product), all held as
 * strings, built either empty and filled by setters or in one step through the three-argument
 * constructor.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class CoinActivityRequest implements Serializable {
    String userId;
    String coinActivityId;
    String templateProductId;

    /**
     * Leaves all three identifiers null until they are set.
     */
    public CoinActivityRequest() {
    }

    /**
     * Arguments go in the order user, coin activity, template product; swapping two of the strings
     * still compiles.
     */
    public CoinActivityRequest(String userId, String coinActivityId, String templateProductId) {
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
