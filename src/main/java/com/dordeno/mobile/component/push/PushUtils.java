package com.dordeno.mobile.component.push;

public class PushUtils {

    /**
     * The tag naming a push channel, e.g. "PUSH_CHANNEL_1" for JPush. It is a valid JPush tag.
     */
    public static String buildTag(int platformType) {
        return "PUSH_CHANNEL_" + platformType;
    }
}
