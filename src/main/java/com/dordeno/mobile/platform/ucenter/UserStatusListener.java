/*
 * Single-method listener that is handed an integer type code each time the status it watches
 * changes.
 */
package com.dordeno.mobile.platform.ucenter;

public interface UserStatusListener {

    /**
     * 登陆状态监听
     */
    void onStatusChanged(int type);
}
