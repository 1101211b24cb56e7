/*
 * Supplies the domestic ChannelHelper and three stored product ids to the IAP layer. The ids are
 * read from DomesticGoodsIdProvider, which DomesticModelAdapter fills when it converts a product
 * list.
 */
package com.dordeno.vivamini.iap.biz;

import com.dordeno.vivamini.iap.IapSubListener;
import com.dordeno.vivamini.iap.core.ChannelHelper;

class DomesticSubListener implements IapSubListener {
    @Override
    public ChannelHelper providerChannelHelper(String channel) {
        return new DomesticChannelHelper();
    }

    @Override
    public String firstGoodsId() {
        return DomesticGoodsIdProvider.firstGoodsId;
    }

    @Override
    public String secondGoodsId() {
        return DomesticGoodsIdProvider.secondGoodsId;
    }

    @Override
    public String foreverGoodsId() {
        return DomesticGoodsIdProvider.foreverGoodsId;
    }
}
