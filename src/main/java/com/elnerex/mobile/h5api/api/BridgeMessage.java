/*
 * Plain holder of a bridge payload, handler name, callback id and value type.
 */
package com.elnerex.mobile.h5api.api;

public class BridgeMessage {
    public Object payload;

    public String handler;

    public String   callbackId;
    public H5Types.ValueType valueType;
}
