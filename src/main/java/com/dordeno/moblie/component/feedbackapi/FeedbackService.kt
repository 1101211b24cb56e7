/*
 * Declares the Retrofit endpoints for feedback and work orders. Each is a POST whose body arrives
 * already built as an OkHttp RequestBody and whose reply is converted to the named result type
 * inside a Single.
 */
package com.dordeno.moblie.component.feedbackapi

import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.moblie.component.feedbackapi.model.FAQResult
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackService {
    /**
     * The paths are relative, so they resolve against the base URL of the Retrofit instance that
     * creates this service, and each must stay equal to its constant in FeedbackApi.
     */
    @POST("api/rest/workorder/getQuestionList")
    fun getQuestionList(@Body body: RequestBody): Single<QuestionResult>

    @POST("api/rest/support/appConfig/queryConfiguration")
    fun queryConfiguration(@Body body: RequestBody): Single<FAQResult>

    @POST("api/rest/workorder/getHistoryLog")
    fun getHistoryLog(@Body body: RequestBody): Single<HistoryLogResult>

    @POST("api/rest/workorder/getPhone")
    fun getPhone(@Body body: RequestBody): Single<PhoneInfoResult>

    @POST("api/rest/workorder/createIssue")
    fun createIssue(@Body body: RequestBody): Single<NewIssueResult>

    @POST("api/rest/workorder/updateIssue")
    fun updateIssue(@Body body: RequestBody): Single<BaseResponse>

    @POST("api/rest/workorder/checkNewMessage")
    fun checkNewMessage(@Body body: RequestBody): Single<NewMessageStateResult>

    @POST("api/rest/workorder/feedback")
    fun submitFeedback(@Body body: RequestBody): Single<BaseResponse>
}
