/*
 * Reads the channel id once through ChannelReaderUtil and keeps it in a static field for later
 * calls.
 */
package com.dordeno.vivamini.device;

import android.content.Context;

import com.leon.channel.helper.ChannelReaderUtil;

/**
 * 通道id的缓存
 */
public class ChannelCache {
    /**
     * Null means not yet read, so a null result from the reader causes a new read on the next
     * call.
     */
    private static String channel = null;

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = ChannelReaderUtil.getChannel(context);
        }
        return channel;
    }

}
