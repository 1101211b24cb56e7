/*
 * Serializable wrapper around a single short id string, which is null until set.
 */
package com.dordeno.vivamini.model;

import java.io.Serializable;

public class ShortIdInfo implements Serializable {

    private String shortId;

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }
}
