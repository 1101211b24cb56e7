package com.dordeno.vivamini.router

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivamini.model.TodoResponse
import com.dordeno.vivamini.router.iap.IapRouter

object AppRouter {

    /**
     * With a null callback, code 2000 triggers nothing but is still reported as handled.
     */
    fun handleTodo(
        activity: FragmentActivity,
        todoResponse: TodoResponse<*>?, requestCode: Int
    ): Boolean {
        return handleTodo(activity, todoResponse, requestCode, null)
    }

    /**
     * requestCode -1 is what reaches IapRouter.launchIapPage when the code is 2001.
     */
    fun handleTodo(
        activity: FragmentActivity,
        todoResponse: TodoResponse<*>?, callback: ((Int, Map<*, *>?) -> Unit)?
    ): Boolean {
        return handleTodo(activity, todoResponse, -1, callback)
    }

    /**
     * 返回布尔代表是否处理了todo
     */
    fun handleTodo(
        activity: FragmentActivity,
        todoResponse: TodoResponse<*>?, requestCode: Int, callback: ((Int, Map<*, *>?) -> Unit)?
    ): Boolean {
        var result = false
        todoResponse?.apply {
            when (todocode) {
                2000 -> {
                    if (todocontent is Map<*, *>) {
                        val content = todocontent as Map<String, Any>
                        val templateProductId = content["videoPrimaryId"]
                        val templateId: Any? = content["templateId"]
                        // The callback fires only when both keys are present, yet result becomes
                        // true either way.
                        if (templateProductId != null && templateId != null) {
                            callback?.invoke(todocode, content)
                        }

                        result = true
                    }
                }
                2001 -> {
                    IapRouter.launchIapPage(activity, requestCode)
                    callback?.invoke(todocode, null)

                    result = true
                }
                2002 -> {

                    if (todocontent is Map<*, *>) {
                        val content = todocontent as Map<String, Any>
                        // Values go through toString, so a missing key passes null on to
                        // goDetailPage.
                        val templateId = content["templateProductId"]?.toString()
                        val coinActivityId = content["coinActivityId"]?.toString()
                        com.dordeno.vivamini.router.app.AppRouter.goDetailPage(
                            activity,
                            templateId, coinActivityId, null
                        )
                        callback?.invoke(todocode, null)

                        result = true
                    }
                }

                // Unlike the other codes, 2003 never invokes the callback.
                2003 -> {

                    if (todocontent is Map<*, *>) {
                        val content = todocontent as Map<String, Any>
                        activity?.apply {
                            val templateId = content["templateProductId"]?.toString()
                            com.dordeno.vivamini.router.app.AppRouter.goGalleryByTemplateProductId(
                                this, templateId, content["info"]?.toString()
                            )
                        }
                        result = true
                    }

                }
            }
        }

        return result
    }
}
