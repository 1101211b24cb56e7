/*
 * Serializable wrapper around a single short-id string, null until set.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class ShortIdBean implements Serializable {

    private String shortId;

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }
}
