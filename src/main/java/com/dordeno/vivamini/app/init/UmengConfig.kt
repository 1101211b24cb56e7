/*
 * Starts Umeng analytics with the app's channel, then configures UserBehaviorLog with its own keys
 * and full app-key channel string. Debug output is off for both. Last, it attaches the numeric
 * device ID as the account, after setInitParam has run.
 */
package com.dordeno.vivamini.app.init

import android.app.Application
import android.content.Context
import com.dordeno.vivamini.device.ApkChannelProvider
import com.dordeno.vivamini.device.ChannelHelper
import com.dordeno.vivamini.router.device.AssetsVersionProvider
import com.dordeno.jallarix.common.LogUtilsV2
import com.dordeno.jallarix.common.UserBehaviorLog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap

class UmengConfig {

    companion object {
        private const val umengAppKey = "YOUR_UMENG_APP_KEY"
        private const val aliAppKey = "YOUR_ALI_APP_KEY"
        private const val aliSecret = "YOUR_ALI_SECRET"

        fun initAnalytics(application: Application) {
            val context: Context = application
            // The trailing null passes no push secret to UMConfigure.init.
            UMConfigure.init(context, umengAppKey, ChannelHelper.getChannel(context),
                    UMConfigure.DEVICE_TYPE_PHONE, null)
            UMConfigure.setLogEnabled(false)
            // AUTO lets the SDK record page views itself, without manual page calls.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            val alibabaConfig = HashMap<String, Any>()
            alibabaConfig["ali_appkey"] = aliAppKey
            alibabaConfig["ali_secret"] = aliSecret
            alibabaConfig["appkey_channel"] = ApkChannelProvider.getFullAppkeyStr()
            UserBehaviorLog.setInitParam(application, context, alibabaConfig)
            UserBehaviorLog.setDebugMode(context, false)

            try {
                val duidLong = AssetsVersionProvider.getDuidLong()
                // Uses the same positive-ID guard as DeviceInitListener. Any exception is only
                // printed, so initialisation carries on.
                if (duidLong > 0L) {
                    UserBehaviorLog.updateAccount(null, duidLong)
                    LogUtilsV2.d("updateAccount userId=${null},duidLong=$duidLong")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
