package com.dordeno.vivamini.app.push

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.dordeno.mini.event.EventTracker
import com.dordeno.mobile.component.push.PushReporter
import com.dordeno.vivamini.app.api.ApiService
import com.dordeno.vivamini.model.TodoResponse
import com.dordeno.vivamini.router.AppRouter
import com.dordeno.vivamini.router.editor.EditorRouter
import com.peltebex.plugin.retrofit.async4Api
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import java.io.Serializable
import java.util.HashMap

class RouterHandleActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A pushType of -1 means the intent carries no push type, and no push is then reported.
        val todoCode = intent.getStringExtra("todoCode")
        val pushType = intent.getIntExtra("pushType", -1)
        val messageType = intent.getStringExtra("messageType")
        val messageId = intent.getStringExtra("messageId")

        // The generic type for parsing comes from RequestTypeToken; a null result ends the
        // activity at once.
        val todoBean: TodoResponse<HashMap<String, String>>? =
            TodoResponse.fromString(todoCode, RequestTypeToken().type)

        if (todoBean == null) {
            finish()
            return
        }

        if (pushType != -1) {
            if ("GROUP" == messageType) {
                PushReporter.report(2, messageId, pushType)
            } else {
                PushReporter.report(2, todoBean.todocode.toString(), pushType)
            }
        }

        // Every parsed code is tracked, whether or not it came from a push.
        EventTracker.trackTodoCode(todoBean.todocode.toString())

        AppRouter.handleTodo(this, todoBean) { code: Int, map: Map<*, *>? ->
            // Code 2000 asks to open a project in the editor.
            if (code == 2000 && map != null) {
                // A missing key is passed on as null.
                routeToEditor(map["videoPrimaryId"]?.toString(), map["templateId"]?.toString())
            }
        }
    }

    /**
     * Any touch finishes the activity, and the event is still passed on to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The Disposable returned by subscribe is dropped, so the request cannot be cancelled from
     * here.
     */
    @SuppressLint("CheckResult")
    private fun routeToEditor(videoPrimaryId: String?, templateId: String?) {
        // Example: if the editor's current project id is 42 and videoPrimaryId is "42", nothing is
        // fetched and the activity finishes; a missing id has the same result.
        if (videoPrimaryId != null && templateId != null
            && videoPrimaryId != EditorRouter.getCurrentProjectVideoId().toString()
        ) {
            // zip waits for both requests to finish. If either one fails, zip emits an error that
            // the consumer discards, and no editor opens.
            ApiService::class.async4Api
                .flatMap { comApi ->
                    Single.zip(comApi.getVideoByPrimaryId(videoPrimaryId),
                        comApi.getTemplateById(templateId),
                        BiFunction { projectMineRequestCommon, templateRequestCommon ->
                                // The editor opens only if both calls returned code 0. The
                                // result is true either way.
                                if (projectMineRequestCommon.code == 0 && templateRequestCommon.code == 0) {
                                    // The zip function runs on whichever thread the second request
                                    // completes on, so navigation is posted to the main thread.
                                    AndroidSchedulers.mainThread().scheduleDirect {
                                        // Without the app's screens underneath (the notification
                                        // started a new task), the main screen is started first
                                        // and the editor goes on top.
                                        if (isTaskRoot) {
                                            // MainActivity is named by a string and given
                                            // FLAG_ACTIVITY_NEW_TASK, and the editor intent is
                                            // built with the template first and then the project.
                                            startActivities(
                                                arrayOf(
                                                    Intent().setClassName(this@RouterHandleActivity, "com.dordeno.vivamini.app.ui.MainActivity")
                                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                                    EditorRouter.getExportIntent(
                                                        templateRequestCommon.data as Serializable?,
                                                        projectMineRequestCommon.data as Serializable?
                                                    )
                                                )
                                            )
                                            // Returning here skips the direct editor navigation
                                            // below.
                                            return@scheduleDirect
                                        }
                                        // Otherwise the editor opens within the existing task,
                                        // started from this activity.
                                        EditorRouter.goEditorPageShare(
                                            this@RouterHandleActivity,
                                            templateRequestCommon.data as Serializable?,
                                            projectMineRequestCommon.data as Serializable?
                                        )
                                    }
                                }
                                true
                        })
                }
                .subscribe(RouterHandleActivityErrorIgnorer)
            // Returning without finish() keeps the activity open while the requests run.
            return
        }
        finish()
    }

    /**
     * Passed to subscribe, this consumer receives either the zip result or the error and discards
     * both; error is a Throwable or null, so the cast holds.
     */
    object RouterHandleActivityErrorIgnorer : BiConsumer<Any?, Any?> {
        override fun accept(result: Any?, error: Any?) {
            ignoreError(result, error as Throwable?)
        }

        // Results and errors of this request are deliberately ignored.
        private fun ignoreError(result: Any?, error: Throwable?) {}

    }
}
