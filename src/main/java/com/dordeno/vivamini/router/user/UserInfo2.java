package com.dordeno.vivamini.router.user;

/**
 * The logged-in user as UserService hands it out; UserServiceImpl copies it from the user center.
 */
public class UserInfo2 {
    public Long uid;
    public String token;
    public String nickname;
    public String unionId;
    public String platformUserId;
    public String productId;
    public String avatarUrl;
    public int gender;
    public int accountType;
    public String address;
}
