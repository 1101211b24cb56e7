package com.dordeno.plugin.todocode

import android.content.Intent

import com.dordeno.vivamini.model.TodoCode
import com.dordeno.vivamini.router.TodoCodeRouter
import com.elnerex.mobile.h5api.annotation.H5Action
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5EventFilter
import com.elnerex.mobile.h5api.api.H5Plugin
import com.elnerex.mobile.h5core.ui.H5Activity

import org.json.JSONObject

/**
 * @className UseTodoCodeHandler
 * @type class
 * @desc 从H5页面跳转到指定模块页面处理器
 */
@H5Action(action = "useTodoCode")
class UseTodoCodeHandler : H5Plugin {
    override fun handleEvent(actionEvent: H5Event): Boolean {
        // Other actions are ignored, but handleEvent still returns true for them.
        if ("useTodoCode" == actionEvent.action) {
            val todoCode = TodoCode.fromH5Json(actionEvent.params.optJSONObject("todocode"))

            val isSuccess = TodoCodeRouter.openForResult(actionEvent.activity, todoCode, REQUEST_TODOCODE)

            if (!isSuccess) {
                val result = JSONObject().apply {
                    put("result", false)
                }
                actionEvent.sendResult(result)
            } else {
                (actionEvent.activity as H5Activity).apply {
                    // The event's activity must be an H5Activity, or the cast above throws. The
                    // listener keeps the event so it can answer later.
                    this.pageListener = TodoCodeResultListener(actionEvent)
                }
            }


        }
        return true
    }

    override fun getFilter(filter: H5EventFilter) {
    }

    override fun interceptEvent(actionEvent: H5Event): Boolean {
        return false
    }

    override fun onRelease() {
    }

    companion object {
        /**
         * openForResult uses this request code, and the listener below matches results against it.
         */
        const val REQUEST_TODOCODE = 1324
    }

    private class TodoCodeResultListener(private val event: H5Event) : H5Activity.PageListener {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Only the request code is checked, so any result code or data counts as success.
            if (requestCode == UseTodoCodeHandler.REQUEST_TODOCODE) {
                val result = JSONObject().apply {
                    put("result", true)
                }
                event.sendResult(result)
            }
        }
    }
}
