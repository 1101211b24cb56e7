/*
 * Gson-mapped response whose data holds an optional deeplink and an AdEvent describing an ad
 * interaction. Every AdEvent field arrives as a raw string, the timestamp included, so callers
 * must parse numbers and times themselves.
 */
package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * @Description：optimizationaccount
 */
@Keep
public class ReportUACResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;


    /**
     * Either member stays null when the JSON leaves it out, because Gson does not assign absent
     * fields.
     */
    @Keep
    public class Data {
        @SerializedName("adEvent")
        public AdEvent adEvent;
        @SerializedName("deeplink")
        public String deeplink;
    }

    /**
     * AdEvent is declared as an inner class of the response, not of Data, although only Data
     * refers to it.
     */
    @Keep
    public class AdEvent {
        @SerializedName("externalCustomerId")
        public String externalCustomerId;
        @SerializedName("campaignName")
        public String campaignName;
        @SerializedName("interactionType")
        public String interactionType;
        @SerializedName("campaignType")
        public String campaignType;
        @SerializedName("adEventId")
        public String adEventId;
        @SerializedName("conversionMetric")
        public String conversionMetric;
        @SerializedName("networkSubtype")
        public String networkSubtype;
        /**
         * This stays a plain string, and no parsing or format check happens here.
         */
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("campaignId")
        public String campaignId;
        @SerializedName("networkType")
        public String networkType;
        @SerializedName("location")
        public String location;

    }
}
