package com.dordeno.moblie.component.feedback

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.dordeno.mobile.component.utils.AppVersion
import com.dordeno.mobile.component.utils.MetaDataUtils
import com.dordeno.mobile.platform.device.DeviceLoginFacade
import com.dordeno.mobile.platform.httpcore.HttpCore
import com.dordeno.mobile.platform.ucenter.UserCenter
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct
import com.dordeno.moblie.component.feedback.detail.ServiceCallManager
import com.dordeno.vivamini.router.iap.IapRouter
import java.util.Locale

/**
 * Opens in-app feedback: the support chat, which sends the user to the question list when no
 * question is open.
 */
object FeedbackHelper {

    @JvmStatic
    fun openFeedback(activity: FragmentActivity) {
        val config = FeedbackComponent.getInstance().config
        config.countryCode = Locale.getDefault().country
        config.lang = Locale.getDefault().language
        config.duiddigest = DeviceLoginFacade.getUserInfo()?.deviceId ?: ""
        config.auid = if (UserCenter.isLoggedIn()) UserCenter.getUserInfo()?.uid else null
        config.isVip = if (IapRouter.isPro()) 1 else 0
        config.appKey = HttpCore.getAppKey() ?: ""
        config.channel = MetaDataUtils.getMetaData(activity, "BAD_channelKey", "")
        config.appVersion = AppVersion.getVersionName() ?: ""
        // The support phone is asked for now, so the call button can show when a screen opens.
        ServiceCallManager.getInstance().refresh()
        activity.startActivity(Intent(activity, FeedbackDetailAct::class.java))
    }
}
