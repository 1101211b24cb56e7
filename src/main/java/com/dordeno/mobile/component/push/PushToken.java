package com.dordeno.mobile.component.push;

/**
 * A channel's registration token; platform is the channel's token in PushManager (1 JPush), 0
 * with a null token when the channel never became ready.
 */
public class PushToken {
    public int platform;
    public String token;

    public PushToken(int platform, String token) {
        this.platform = platform;
        this.token = token;
    }
}
