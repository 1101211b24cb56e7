/*
 * Gson model of the user info reply. SerializedName ties each field to its JSON key, so a field
 * can be renamed without changing what is read, but changing a key changes the wire format.
 */
package com.dordeno.mobile.platform.ucenter.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Reply of the user info call: the profile and the third-party accounts bound to the user.
 */
public class UserInfoResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("nickname")
        public String nickname;

        @SerializedName("unionId")
        public String unionId;

        @SerializedName("platformUserId")
        public String platformUserId;

        @SerializedName("productId")
        public String productId;

        @SerializedName("avatarUrl")
        public String avatarUrl;

        /**
         * A missing gender reads as 0, since Gson leaves primitive ints at their default.
         */
        @SerializedName("gender")
        public int gender;

        @SerializedName("accountId")
        public String accountId;

        @SerializedName("accountType")
        public int accountType;

        @SerializedName("address")
        public String address;

        /**
         * Null when the reply has no snsBindList, and the field name differs from that key.
         */
        @SerializedName("snsBindList")
        public List<SnsBindResponse> mSnsBindResponseList;
    }

    /**
     * One bound third-party account, told apart by snsId and its accountType.
     */
    public static class SnsBindResponse {
        @SerializedName("snsId")
        public String snsId;

        @SerializedName("accountType")
        public int accountType;

        @SerializedName("accessToken")
        public String accessToken;

        @SerializedName("refreshToken")
        public String refreshToken;
    }
}
