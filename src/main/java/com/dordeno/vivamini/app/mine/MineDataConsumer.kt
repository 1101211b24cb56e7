/*
 * Receives the app config result and chooses a help entry point: the in-app feedback screen or a
 * web support page.
 */
package com.dordeno.vivamini.app.mine

import androidx.fragment.app.FragmentActivity
import com.dordeno.moblie.component.feedback.FeedbackHelper
import com.dordeno.base.tools.WebTool
import com.dordeno.vivamini.bean.ApiResult
import com.dordeno.vivamini.model.AppConfig
import io.reactivex.functions.Consumer

internal class MineDataConsumer(private val activity: FragmentActivity) : Consumer<ApiResult<AppConfig>> {
    override fun accept(t: ApiResult<AppConfig>) {
        handleMineData(t)
    }

    fun handleMineData(apiResponse: ApiResult<AppConfig>) {
        val data = apiResponse.data
        // A missing config payload falls back to in-app feedback, the same as a true
        // middle-service flag.
        if (data == null || data.isMiddle_service) {
            FeedbackHelper.openFeedback(activity)
        }else{
            WebTool.open("https://support.example/h5/problem/index.html#/problem/android")
        }
    }
}
