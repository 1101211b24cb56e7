/*
 * Gson-mapped response whose data field carries a callback URL, campaign, origin and numeric type.
 */
package com.dordeno.mobile.platform.report.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * @Description：ROIstatistics
 */
@Keep
public class ReportThirdtResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;


    /**
     * Data is an inner (non-static) class, so each instance belongs to an outer response instance.
     * Any field that is missing from the JSON keeps its Java default, which is null or 0.
     */
    @Keep
    public class Data {

        @SerializedName("callBackUrl")
        public String callBackUrl;//Third party monitoring address
        @SerializedName("campaign")
        public String campaign;
        @SerializedName("origin")
        public String origin;
        @SerializedName("type")
        public int type;//1-Jedy 2-Jedy not attributed not attributed 3-dingdong
    }
}
