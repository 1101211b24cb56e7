/*
 * Event payload with a code, a message and an extra string; the constructor replaces the zero and
 * empty-string defaults, so a null argument stays null.
 */
package com.dordeno.base.tools.event.payload;

public class EventInfo {
    int code = 0;
    String extra = "";
    String message = "";

    public EventInfo(int code, String message, String extra) {
        this.message = message;
        this.code = code;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
