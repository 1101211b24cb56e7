/*
 * Holds one ad slot's configuration as Gson reads it from JSON keys such as disptype, dispPos,
 * count, ad and extend. It also derives values from those fields when they are first asked for.
 * The numeric placement is parsed from the dispPos string and cached. The provider order is built
 * from the codes in the ad list and kept. The wait time is read once from the extend JSON and
 * cached.
 */
package com.dordeno.vivamini.app.ads;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.component.utils.ParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告相关.
 */
public class AdConfig implements Serializable {
    /**
     * 广告展示形式，5 为开屏广告
     */
    @SerializedName("disptype")
    private int adType;

    /**
     * 广告位置.
     */
    @SerializedName("dispPos")
    private String adPlacementPosition;

    /**
     * Cache for the parsed dispPos, where -1 means not parsed yet; any value of 0 or more is
     * returned without parsing again.
     */
    private int adPlacementPositionInt = -1;

    /**
     * 广告数量，默认为1个。
     */
    @SerializedName("count")
    private int adReqCount = 1;

    @SerializedName("interval")
    private int intervalTime = 0;

    @SerializedName("orderno")
    private int adPositionInGroup;

    @SerializedName("ad")
    private List<AdProvider> providerList;

    /**
     * Provider codes as integers, in providerList order. It is built lazily because Gson fills
     * providerList directly and never calls setProviderList.
     */
    private List<Integer> providerOrderList;

    /**
     * Ad的extra信息, 如 {"waittime":...}
     */
    @SerializedName("extend")
    private String extraInfo;

    /**
     * Cached waittime, where -1 means not parsed or not parsable and any value of 0 or more is
     * final.
     */
    private int waitTime = -1;

    public AdConfig() {
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Returns the cache when it holds 0 or more. Otherwise it parses dispPos again on each call
     * until such a value is stored, and it returns -1 while dispPos is empty.
     */
    public int getAdPlacementPosition() {
        if (adPlacementPositionInt >= 0)
            return adPlacementPositionInt;
        if (!TextUtils.isEmpty(adPlacementPosition))
            adPlacementPositionInt = ParseUtils.parseInt(adPlacementPosition);
        return adPlacementPositionInt;
    }

    public void setAdPlacementPosition(String adPlacementPosition) {
        this.adPlacementPosition = adPlacementPosition;
    }

    /**
     * Writes the cache directly, so once this holds 0 or more, a later string setter no longer
     * changes what the getter returns.
     */
    public void setAdPlacementPosition(int adPlacementPositionInt) {
        this.adPlacementPositionInt = adPlacementPositionInt;
    }


    public int getAdReqCount() {
        return adReqCount;
    }

    public void setAdReqCount(int adReqCount) {
        this.adReqCount = adReqCount;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getAdPositionInGroup() {
        return adPositionInGroup;
    }

    public void setAdPositionInGroup(int adPositionInGroup) {
        this.adPositionInGroup = adPositionInGroup;
    }


    public void setProviderOrderList(List<Integer> providerOrderList) {
        this.providerOrderList = providerOrderList;
    }

    public List<Integer> getProviderOrderList() {
        initProviderOrderList();

        return providerOrderList;
    }

    /**
     * Builds the list only once. A non-null list is kept as is, even an empty one made by a call
     * that came before providerList was set.
     */
    private void initProviderOrderList() {
        if (null != providerOrderList)
            return;

        this.providerOrderList = new ArrayList<>();
        if (null == providerList)
            return;
        for (AdProvider adProvider : providerList) {
            if (null == adProvider)
                continue;

            // Null entries are skipped above, so this list can be shorter than providerList.
            providerOrderList.add(ParseUtils.parseInt(adProvider.providerCode));
        }
    }

    /**
     * Rebuilds the order only if it was never built; a list that already exists stays unchanged.
     */
    public void setProviderList(List<AdProvider> providerList) {
        this.providerList = providerList;

        initProviderOrderList();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 从extraInfo中解析waittime，解析结果会被缓存
     */
    public int getWaitTime() {
        if (waitTime >= 0)
            return waitTime;

        if (TextUtils.isEmpty(extraInfo)) {
            return waitTime;
        }

        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            // optInt gives 0 when waittime is absent, and that 0 is cached like any other value.
            waitTime = jsonObject.optInt("waittime");
        } catch (JSONException e) {
            // A parse error leaves waitTime at -1, so the next call tries to parse again.
            e.printStackTrace();
        }

        return waitTime;
    }

    /**
     * Gson-mapped entry of the ad array; initProviderOrderList reads only its code string.
     */
    static class AdProvider {
        @SerializedName("code")
        String providerCode;

    }
}
