/*
 * Ties each coin-ledger record kind to a numeric code and a Chinese label. Refunds use the only
 * negative code, -1, and the rest run 1 through 9. The two effect-generation kinds, codes 2 and 6,
 * share the label 生成特效, so the label alone does not identify a constant.
 */
package com.dordeno.vivamini.iap.biz.home;

public enum CoinCostType {
    /**
     * 退款
     */
    COIN_REBACK(-1, "退款"),
    /**
     * 充值金币
     */
    COIN_CHARGE(1, "充值金币"),

    /**
     * 生成特效，消耗金币
     */
    COIN_COST_SPECIAL_EFFECTS(2, "生成特效"),
    /**
     * 生成特效失败返还
     */
    COIN_COST_SPECIAL_EFFECTS_BACK(3, "生成特效失败返还"),

    /**
     * 金币活动赠送
     */
    COIN_ACTIVITY_GIVE(4, "金币活动赠送"),
    /**
     * 系统赠送
     */
    COIN_SYSTEM_GIVE(5, "系统赠送"),
    /**
     * 生成特效本地生成，消耗金币
     */
    COIN_COST_SPECIAL_EFFECTS_LOCAL(6, "生成特效"),
    /**
     * 保存特效视频消耗
     */
    COIN_COST_SAVE_LOCAL(7, "保存特效视频"),

    /**
     * 动漫头像生成消耗
     */
    COIN_COSTMAKE_CARTOOM_IMG(8, "生成动漫头像"),
    /**
     * 动漫头像生成失败返还
     */
    COIN_COSTMAKE_CARTOOM_IMG_FAIL(9, "生成动漫头像失败返还"),
    ;

    /**
     * The setters change these fields on the enum constant itself, so any change is seen by every
     * user of that constant in the process.
     */
    private int coinCode;
    private String coinType;

    CoinCostType(int coinCode, String coinType) {
        this.coinCode = coinCode;
        this.coinType = coinType;
    }

    public String getCoinType() {
        return coinType;
    }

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
