/*
 * Event payload with a list position, a timestamp and a tag; only position has a getter, and
 * sticky is a public flag that stays false unless set.
 */
package com.dordeno.base.tools.event.payload;

public class EventData {
    public boolean sticky;
    int position;
    Long timestamp;
    String tag;

    public EventData(int position, Long timestamp, String tag) {
        this.position = position;
        this.timestamp = timestamp;
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

}
