/*
 * Gson model of the route server's reply: the caller's zone and country plus, for each zone, its
 * list of domains and URLs; the success flag comes from BaseResponse.
 */
package com.dordeno.mobile.platform.route.api.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

@Keep
public class RouteConfigResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    @Keep
    public class Data {
        @SerializedName("country")
        public String country;
        @SerializedName("groupId")
        public String groupId;
        /**
         * The zone assigned to the caller; RouteCache uses it to pick a map when no preferred key
         * is set.
         */
        @SerializedName("zone")
        public String zone;
        @SerializedName("zones")
        public List<Zones> zones;
    }

    @Keep
    public class Zones {
        @SerializedName("countryList")
        public List<Country> countryList;
        @SerializedName("domainList")
        public List<Domain> domainList;
        @SerializedName("zone")
        public String zone;
    }

    @Keep
    public class Domain {
        @SerializedName("domain")
        public String domain;
        @SerializedName("url")
        public String url;
    }

    @Keep
    public class Country {
        @SerializedName("code")
        public String code;
        @SerializedName("sns")
        public String sns;
    }
}
