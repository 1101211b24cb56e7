/*
 * Receives a reloaded list of units of type T.
 */
package com.dordeno.jallarix.vivaiap.base;

import java.util.List;

/**
 * 接收需要更新的资源.
 */

public interface ReceiverUpdateRes<T> {
    void onReceiveToReLoad(List<T> unitsReloaded);


}
