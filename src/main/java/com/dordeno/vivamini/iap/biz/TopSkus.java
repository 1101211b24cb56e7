/*
 * Shared static holder for the names of the first three SKUs after sorting, written by
 * IapResponseMapper.
 */
package com.dordeno.vivamini.iap.biz;

/**
 * 排序后前三个 SKU 的名称
 */
class TopSkus {

    static String firstSku;
    static String secondSku;
    static String thirdSku;

}
