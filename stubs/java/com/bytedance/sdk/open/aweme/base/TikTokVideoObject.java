/*
 * Stand-in for the Douyin open SDK: videos to share, as local file paths.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
