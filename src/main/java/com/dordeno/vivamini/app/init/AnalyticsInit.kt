/*
 * Sets up the Umeng analytics SDK and the UserBehaviorLog tracker at application start, then links
 * the tracker to the current account when a device id exists. init configures Umeng with the
 * channel read from ChannelCache, turns Umeng logging off and switches page tracking to automatic.
 * It then hands UserBehaviorLog a parameter map built from the Ali key getters and the appkey
 * string from DeviceUserRouter. updateAccount runs only after setInitParam within the same call.
 */
package com.dordeno.vivamini.app.init

import android.app.Application
import android.content.Context
import com.dordeno.vivamini.device.ChannelCache
import com.dordeno.vivamini.router.device.DeviceUserRouter
import com.dordeno.vivamini.router.user.UserRouter
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.common.UserBehaviorLog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap

class AnalyticsInit {
    companion object {

        fun getUmengAppKey(): String {
            return "YOUR_UMENG_APP_KEY"
        }

        private val aliAppKey = "YOUR_ALI_APP_KEY"
        private val aliSecret = "YOUR_ALI_SECRET"

        fun getAliAppKey(): String {
            return aliAppKey
        }

        fun getAliSecret(): String {
            return aliSecret
        }

        /**
         * Takes the Application. The cast to Context is only a widening. Any exception from the
         * router lookups in the account step is printed, so it does not abort the rest of startup.
         */
        fun init(application: Application) {
            val context = application as Context
            UMConfigure.init(context, getUmengAppKey(),
                    ChannelCache.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null)
            UMConfigure.setLogEnabled(false)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            val params = HashMap<String, Any>()
            params["ali_appkey"] = getAliAppKey()
            params["ali_secret"] = getAliSecret()
            val appkeyChannel = DeviceUserRouter.getFullAppkeyStr()
            params["appkey_channel"] = appkeyChannel
            UserBehaviorLog.setInitParam(application, context, params)
            UserBehaviorLog.setDebugMode(context, false)
            try {
                val duidLong = DeviceUserRouter.getDuid()
                // A duid of zero or less is treated as no device, and no account is attached. When
                // the user info or its uid is null, updateAccount still runs with a null userId
                // and the positive duid.
                if (duidLong > 0) {
                    val userInfo = UserRouter.getUserInfo()
                    var userId: String? = null
                    if (userInfo?.uid != null) {
                        userId = userInfo.uid!!.toString()
                    }
                    UserBehaviorLog.updateAccount(userId, duidLong)
                    LogUtilsV2.d("updateAccount userId=$userId,duidLong=$duidLong")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
