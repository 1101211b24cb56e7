/*
 * Stand-in for the Douyin open SDK: the media (images or videos) a share carries.
 */
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
