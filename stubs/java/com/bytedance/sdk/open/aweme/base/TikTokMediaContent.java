/*
 * Stand-in for the Douyin open SDK: the content of a share, holding its media object.
 */
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public IMediaObject mMediaObject;
}
