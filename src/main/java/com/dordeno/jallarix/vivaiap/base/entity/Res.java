package com.dordeno.jallarix.vivaiap.base.entity;

/**
 * An IAP resource (a goods item or a purchase), known by its id.
 */
public class Res {
    private final String id;

    public Res(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
