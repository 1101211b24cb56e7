package com.dordeno.plugin.net.model;

/**
 * A charge request handed to PayNetService; the registered service reads it as JSON.
 */
public abstract class PayCommonReq {

    public abstract String convertToJson();
}
