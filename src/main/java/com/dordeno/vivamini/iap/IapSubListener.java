/*
 * Callback interface, handed to IapInitProvider.init, that supplies three goods ids and a
 * ChannelHelper chosen by a type string.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.iap.core.ChannelHelper;

public interface IapSubListener {

    String firstGoodsId();

    String secondGoodsId();

    String foreverGoodsId();

    ChannelHelper providerChannelHelper(String type);
}
