/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the reward of a shown
 * reward video.
 */
package com.dordeno.jallarix.ads.listener;

import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;

public interface VideoRewardListener {

    /**
     * @param rewarded true when the video was watched to the end, false when it was closed early
     */
    void onVideoReward(AdPositionInfoParam param, boolean rewarded);
}
