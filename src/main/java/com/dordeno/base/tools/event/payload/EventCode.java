/*
 * Event payload wrapping one integer code, set in the constructor and read through getCode.
 */
package com.dordeno.base.tools.event.payload;

public class EventCode {
    int code;

    public EventCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
