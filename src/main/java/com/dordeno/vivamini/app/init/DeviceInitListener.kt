/*
 * Reacts to device ID changes. It logs the new IDs, registers for push when a string ID exists,
 * and updates the behaviour-log account when the numeric ID is positive.
 */
package com.dordeno.vivamini.app.init

import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.app.push.PushRegistrar
import com.dordeno.vivamini.router.device.AssetsVersionProvider
import com.dordeno.vivamini.router.device.DeviceRouterBase
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.common.UserBehaviorLog

class DeviceInitListener : DeviceRouterBase() {
    override fun onDeviceIdChanged(prevType: Int) {
        super.onDeviceIdChanged(prevType)
        val duidLong = AssetsVersionProvider.getDuidLong()
        LogUtilsV2.d("type="+prevType+",userId="+null+",duid="+AssetsVersionProvider.getDuid()+",duidLong="+duidLong)

        if (AssetsVersionProvider.getDuid().isNotEmpty()) {
            PushRegistrar.register(AppContext.getApplication())
        }

        // Zero or negative IDs are not passed on. A failure in updateAccount is printed and does
        // not end the callback.
        if (duidLong > 0) {
            try {
                UserBehaviorLog.updateAccount(null, duidLong)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
