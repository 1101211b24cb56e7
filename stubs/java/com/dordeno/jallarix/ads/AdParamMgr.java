/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the per-position ad
 * configuration (display type, provider order, extra info) that the app hands over from its server
 * config. A position with no configuration has type -1 and serves no ad.
 */
package com.dordeno.jallarix.ads;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdParamMgr {

    private static final Map<Integer, PositionConfig> configs = new ConcurrentHashMap<>();

    private static final class PositionConfig {
        final int adType;
        final List<Integer> providerOrder;
        final String extraInfo;

        PositionConfig(int adType, List<Integer> providerOrder, String extraInfo) {
            this.adType = adType;
            this.providerOrder = providerOrder;
            this.extraInfo = extraInfo;
        }
    }

    private AdParamMgr() {
    }

    /**
     * Sets the configuration of one ad position, replacing any earlier one.
     *
     * @param adType        display type: 0/3 native, 1 video, 2 interstitial, 4 banner, 5 splash,
     *                      7 native banner, 8 medium
     * @param providerOrder provider ids to try, in order
     * @param extraInfo     JSON object text with extra keys, or null
     */
    public static void updateAdConfig(int position, int adType, List<Integer> providerOrder, String extraInfo) {
        List<Integer> order = providerOrder == null
                ? Collections.<Integer>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(providerOrder));
        configs.put(position, new PositionConfig(adType, order, extraInfo));
    }

    /**
     * The display type configured for a position, or -1 when it has none.
     */
    public static int getAdType(int position) {
        PositionConfig config = configs.get(position);
        return config == null ? -1 : config.adType;
    }

    /**
     * True when the position is configured and one of its providers has a registered SDK.
     */
    public static boolean isAdConfigValid(int position) {
        for (int providerId : getProviderOrder(position)) {
            if (AbsAdGlobalMgr.getAdSdk(providerId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of a key in the position's extra info, or null when the position, the extra info
     * or the key is missing, or the extra info is not a JSON object.
     */
    public static String getExtraInfoByKey(int position, String key) {
        PositionConfig config = configs.get(position);
        if (config == null || TextUtils.isEmpty(config.extraInfo)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config.extraInfo);
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The provider ids configured for a position, in order; empty when it has none.
     */
    public static List<Integer> getProviderOrder(int position) {
        PositionConfig config = configs.get(position);
        return config == null ? Collections.<Integer>emptyList() : config.providerOrder;
    }
}
