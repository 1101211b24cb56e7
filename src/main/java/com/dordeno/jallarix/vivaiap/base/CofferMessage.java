/*
 * Callbacks asking for goods or purchase lists to be refreshed.
 */
package com.dordeno.jallarix.vivaiap.base;

/**
 * 1.用于与coffer取得联系.
 * 2.用户收到消息后,决定是否通知coffer更新刷新.
 * 3.coffer决定是否刷新.
 */

public interface CofferMessage {
    void informUpdateGoods();
    void informUpdatePurchase();
}
