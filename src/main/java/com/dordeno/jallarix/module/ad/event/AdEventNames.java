/*
 * Holds lookup keys for ad video events, each the event name with "from" appended.
 */
package com.dordeno.jallarix.module.ad.event;

public class AdEventNames {

    public static final String rewardShowEvent = EventLogHelper.buildKey("Ad_Video_Reward_Show", "from");
    public static final String unlockClickEvent = EventLogHelper.buildKey("Ad_Video_Unlock_Click", "from");
}
