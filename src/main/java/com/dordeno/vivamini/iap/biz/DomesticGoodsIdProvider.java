/*
 * Holds product ids that DomesticModelAdapter writes and DomesticSubListener reads.
 */
package com.dordeno.vivamini.iap.biz;

/**
 * 管理第一个 第二个 第三个id
 */
class DomesticGoodsIdProvider {
    static String firstGoodsId;
    static String secondGoodsId;
    static String foreverGoodsId;
}
