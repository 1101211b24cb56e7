/*
 * Reacts to device state changes in two ways: it registers for push once a device id is known, and
 * it points UserBehaviorLog at the current account. It runs the parent DeviceStateNotifier
 * handling first. It then reads the duid and device id from DeviceUserRouter and the uid from
 * UserRouter.
 */
package com.dordeno.vivamini.app.init

import com.dordeno.mobile.component.utils.AppContext
import com.dordeno.vivamini.app.push.PushManager
import com.dordeno.vivamini.router.device.DeviceStateNotifier
import com.dordeno.vivamini.router.device.DeviceUserRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.common.UserBehaviorLog

class DeviceInfoReporter : DeviceStateNotifier() {

    override fun notifyState(state: Int) {
        super.notifyState(state)
        val duidLong = DeviceUserRouter.getDuid()
        var userId: String? = null
        LogUtilsV2.d("type=$state,userId=$userId,duid=${DeviceUserRouter.getDeviceId()},duidLong=$duidLong")
        val deviceId = DeviceUserRouter.getDeviceId()
        // Push registration is skipped while the device id is null or empty, so it is retried on
        // each later state change.
        if (!deviceId.isNullOrEmpty()) {
            PushManager.registerDevice(AppContext.getApplication())
        }
        try {
            val userInfo = UserRouter.getUserInfo()
            if (userInfo?.uid != null) {
                userId = userInfo!!.uid!!.toString()
            }
            // As in AnalyticsInit.init, a duid of zero or less skips the account update, while a
            // missing uid still passes a null userId.
            if (duidLong > 0) {
                UserBehaviorLog.updateAccount(userId, duidLong)
                LogUtilsV2.d("updateAccount userId=$userId,duidLong=$duidLong")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
