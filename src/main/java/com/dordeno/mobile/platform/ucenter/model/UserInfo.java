package com.dordeno.mobile.platform.ucenter.model;

import java.util.HashMap;

/**
 * The logged-in user as UserInfoStore keeps it (JSON): the login result (uid, token), the
 * third-party account used to log in, the profile, and the bound accounts keyed by their account
 * type as text.
 */
public class UserInfo {
    public Long uid;
    public String token;
    public String accountId;
    public String accountToken;
    public int accountType;
    public String nickname;
    public String unionId;
    public String platformUserId;
    public String productId;
    public String avatarUrl;
    public int gender;
    public String address;
    public HashMap<String, SnsBindInfo> mSnsBindList;

    public static class SnsBindInfo {
        public String snsId;
        public int accountType;
        public String accessToken;
        public String refreshToken;
    }
}
