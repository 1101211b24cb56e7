/*
 * Wraps each feedback and work-order endpoint in one call that returns an RxJava Single of the
 * parsed response. Each method creates a FeedbackService through HttpCore, keyed by its path
 * constant. It then builds the JSON request body through JsonRequestBodyFactory with that same
 * path and hands it to the matching service method. The path constants repeat the @POST paths in
 * FeedbackService, so changing one means changing the other.
 */
package com.dordeno.moblie.component.feedbackapi

import com.google.gson.Gson
import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.dordeno.mobile.platform.httpcore.HttpCore
import com.dordeno.mobile.platform.httpcore.JsonRequestBodyFactory
import com.dordeno.moblie.component.feedbackapi.model.FAQResult
import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult
import com.dordeno.moblie.component.feedbackapi.model.NewMessageStateResult
import com.dordeno.moblie.component.feedbackapi.model.PhoneInfoResult
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject

object FeedbackApi {

    /**
     * Each constant is passed both to createService and to buildRequestBody, and must equal the
     * path on the matching FeedbackService method.
     */
    private const val API_GET_QUESTION_LIST = "api/rest/workorder/getQuestionList"
    private const val API_QUERY_CONFIG = "api/rest/support/appConfig/queryConfiguration"
    private const val API_GET_HISTORY_LOG = "api/rest/workorder/getHistoryLog"
    private const val API_GET_PHONE = "api/rest/workorder/getPhone"
    private const val API_CREATE_ISSUE = "api/rest/workorder/createIssue"
    private const val API_UPDATE_ISSUE = "api/rest/workorder/updateIssue"
    private const val API_CHECK_NEW_MESSAGE = "api/rest/workorder/checkNewMessage"
    private const val API_SUBMIT_FEEDBACK = "api/rest/workorder/feedback"

    @Throws(JSONException::class)
    fun fetchQuestions(requestParam: JSONObject): Single<QuestionResult> {
        // Nothing is sent until the returned Single is subscribed, which is how Retrofit's RxJava
        // call adapter works.
        return HttpCore.createService(FeedbackService::class.java, API_GET_QUESTION_LIST)
                .getQuestionList(JsonRequestBodyFactory.buildRequestBody(API_GET_QUESTION_LIST, requestParam))
    }

    @Throws(JSONException::class)
    fun fetchFaqConfig(requestParam: JSONObject): Single<FAQResult> {
        return HttpCore.createService(FeedbackService::class.java, API_QUERY_CONFIG)
                .queryConfiguration(JsonRequestBodyFactory.buildRequestBody(API_QUERY_CONFIG, requestParam))
    }

    @Throws(JSONException::class)
    fun fetchHistoryLog(requestParam: JSONObject): Single<HistoryLogResult> {
        return HttpCore.createService(FeedbackService::class.java, API_GET_HISTORY_LOG)
                .getHistoryLog(JsonRequestBodyFactory.buildRequestBody(API_GET_HISTORY_LOG, requestParam))
    }

    fun fetchPhoneInfo(requestParam: JSONObject): Single<PhoneInfoResult> {
        return HttpCore.createService(FeedbackService::class.java, API_GET_PHONE)
                .getPhone(JsonRequestBodyFactory.buildRequestBody(API_GET_PHONE, requestParam, false))
    }

    fun createIssue(newIssueRequest: NewIssueRequest): Single<NewIssueResult> {
        // The request object is turned into a JSON string with Gson and parsed again into a
        // JSONObject, because the body factory takes a JSONObject, and any field Gson leaves out
        // (by default, null fields) is missing from the body.
        val jsonObject = JSONObject(Gson().toJson(newIssueRequest))
        return HttpCore.createService(FeedbackService::class.java, API_CREATE_ISSUE)
                .createIssue(JsonRequestBodyFactory.buildRequestBody(API_CREATE_ISSUE, jsonObject))
    }

    @Throws(JSONException::class)
    fun updateIssue(requestParam: JSONObject): Single<BaseResponse> {
        return HttpCore.createService(FeedbackService::class.java, API_UPDATE_ISSUE)
                .updateIssue(JsonRequestBodyFactory.buildRequestBody(API_UPDATE_ISSUE, requestParam))
    }

    fun checkNewMessage(requestParam: JSONObject): Single<NewMessageStateResult> {
        return HttpCore.createService(FeedbackService::class.java, API_CHECK_NEW_MESSAGE)
                .checkNewMessage(JsonRequestBodyFactory.buildRequestBody(API_CHECK_NEW_MESSAGE, requestParam))
    }

    // 在线反馈接口
    @Throws(JSONException::class)
    fun submitFeedback(requestParam: JSONObject): Single<BaseResponse> {
        // Posts to the work-order feedback path and returns only the generic BaseResponse, so
        // callers get no typed payload.
        return HttpCore.createService(FeedbackService::class.java, API_SUBMIT_FEEDBACK)
                .submitFeedback(JsonRequestBodyFactory.buildRequestBody(API_SUBMIT_FEEDBACK, requestParam))
    }
}
