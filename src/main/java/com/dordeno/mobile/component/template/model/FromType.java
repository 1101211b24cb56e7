package com.dordeno.mobile.component.template.model;

/**
 * Where an installed template came from: a file on storage, or the app's assets (reinstalled
 * with each app version). value() is what XytInfo.fromType stores.
 */
public enum FromType {
    SDCard(0),
    Local(1);

    private final int value;

    FromType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
