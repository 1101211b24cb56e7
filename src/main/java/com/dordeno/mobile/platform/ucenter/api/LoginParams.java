/*
 * Carries the values that UserApiClient writes into the JSON bodies of the login and bind
 * requests. The constructor is private, so outside this class instances come only from
 * LoginParamsBuilder. The builder takes account type, id and access token up front and lets the
 * code and refresh token be added with chained setters. The fields are package-private, so
 * UserApiClient in the same package reads them directly, while the getters expose some of them to
 * other packages.
 */
package com.dordeno.mobile.platform.ucenter.api;

public class LoginParams {
    String platformUserId;
    String accountId;
    AccountType accountType;
    String accessToken;
    String code;
    String zoneCode;
    String refreshToken;

    /**
     * Private, so only code inside LoginParams, including its nested builder, can create an
     * instance.
     */
    private LoginParams(){

    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * The third-party access token (null for a phone login, which sends the SMS code instead).
     */
    public String getAccountToken() {
        return accessToken;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    /**
     * Null unless setRefreshToken was called on the builder; bindAccount sends it only when it is
     * non-empty.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Each constant carries its own number, and that number, not the ordinal, is what goes on the
     * wire.
     */
    public enum AccountType{
        EVICE(0),
        WEIBO(1),
        VIVA_VIDEO(2),
        PHONE(3),
        EMAIL(4),
        WECHAT(6),
        WECHAT_FRIEND(7),
        QQ(10),
        QQ_FRIEND(11),
        FRIEND(12),
        YOUKU(13),
        QQ_WEIBO(14),
        RENREN(15),
        BAIDU(16),
        DOUBAN(20),
        GOOGLE(25),
        YOUTUBE(26),
        MEIPAI(27),
        FACEBOOK(28),
        TWITTER(29),
        TUDOU(30),
        INSTAGRAM(31),
        WHATSAPP(32),
        MESSENGER(33),
        GOOGLE_PLUS(34),
        SKYPE(35),
        LINKEDIN(36),
        SNAPCHAT(37),
        LINE(38),
        ZALO(39),
        VK(40),
        ODNOKLASSNIKI(41),
        KAKAOSTORY(42),
        KAKAOTALK(43),
        VINE(44),
        BBM(45),
        HUAWEI(46),
        WECHAT_MINI(47),
        PHONE_CN(48),
        DOUYIN(50),
        ACCOUNTKIT(46),
        ROBOT(99),
        ;

        /**
         * Written as the accountType JSON field by UserApiClient. The numbering has gaps (for
         * example PHONE is 3 but WECHAT is 6), so ordinal() would give different numbers.
         */
        public int value;

        AccountType(int value) {
            this.value = value;
        }
    }

    /**
     * Required values go through the constructor, and optional ones through setters that return
     * this so calls can be chained.
     */
    public static class LoginParamsBuilder{
        private String platformUserId;
        private String accountId;
        private AccountType accountType;
        private String accessToken;
        private String code;
        private String zoneCode;
        private String refreshToken;

        public LoginParamsBuilder(AccountType accountType, String accountId, String accessToken) {
            this.accountType = accountType;
            this.accountId = accountId;
            this.accessToken = accessToken;
        }

        public LoginParamsBuilder setCode(String code) {
            this.code = code;
            return  this;
        }

        public LoginParamsBuilder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        /**
         * Copies each builder field into a new LoginParams, so calling a setter on the builder
         * after build does not change an instance that was already built.
         */
        public LoginParams build(){
            LoginParams loginParams = new LoginParams();
            loginParams.accountType = accountType;
            loginParams.accountId = accountId;
            loginParams.accessToken = accessToken;
            loginParams.platformUserId = platformUserId;
            loginParams.code = code;
            loginParams.zoneCode = zoneCode;
            loginParams.refreshToken = refreshToken;
            return loginParams;
        }
    }
}
