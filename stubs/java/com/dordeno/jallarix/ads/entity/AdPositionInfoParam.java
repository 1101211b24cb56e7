/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: which position and
 * provider an ad callback is about.
 */
package com.dordeno.jallarix.ads.entity;

public class AdPositionInfoParam {
    public final int position;
    public final int providerOrder;

    public AdPositionInfoParam(int position, int providerOrder) {
        this.position = position;
        this.providerOrder = providerOrder;
    }

    public static AdPositionInfoParam convertParam(AdConfigParam param) {
        return new AdPositionInfoParam(param.position, param.providerOrder);
    }

    @Override
    public String toString() {
        return "AdPositionInfoParam{position=" + position + ", providerOrder=" + providerOrder + "}";
    }
}
