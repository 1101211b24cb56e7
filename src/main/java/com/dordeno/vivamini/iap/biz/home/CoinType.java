/*
 * Enumerates kinds of coin ledger entry, each pairing a numeric code with a Chinese display label;
 * refunds use -1 and the rest use 1 to 9.
 */
package com.dordeno.vivamini.iap.biz.home;

public enum CoinType {
    COIN_REBACK(-1, "退款"),
    COIN_CHARGE(1,"充值金币"),
    COIN_COST_SPECIAL_EFFECTS(2,"生成特效"),
    COIN_COST_SPECIAL_EFFECTS_BACK(3,"生成特效失败返还"),
    COIN_ACTIVITY_GIVE(4,"金币活动赠送"),
    COIN_SYSTEM_GIVE(5,"系统赠送"),
    /**
     * Shares its label with code 2, so labels alone cannot tell these entries apart.
     */
    COIN_COST_SPECIAL_EFFECTS_LOCAL(6,"生成特效"),
    COIN_COST_SAVE_LOCAL(7,"保存特效视频"),
    COIN_COSTMAKE_CARTOOM_IMG(8,"生成动漫头像"),
    COIN_COSTMAKE_CARTOOM_IMG_FAIL(9,"生成动漫头像失败返还");
    private String coinType;
    private int coinCode;


    CoinType(int coinCode, String coinType) {
        this.coinCode = coinCode;
        this.coinType = coinType;
    }

    public String getCoinType() {
        return coinType;
    }

    /**
     * Enum constants are single shared instances, so these setters change the label or code
     * everywhere it is read.
     */
    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public int getCoinCode() {
        return coinCode;
    }

    public void setCoinCode(int coinCode) {
        this.coinCode = coinCode;
    }
}
