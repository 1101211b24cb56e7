/*
 * Stand-in for the Douyin open SDK: images to share, as local file paths.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
}
