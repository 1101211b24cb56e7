package com.dordeno.plugin.h5bridge

import android.content.Intent
import com.dordeno.vivamini.model.TodoResponse
import com.dordeno.vivamini.router.AppRouter
import com.elnerex.mobile.h5api.annotation.PluginNames
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import com.elnerex.mobile.h5api.api.KeyStore
import com.elnerex.mobile.h5core.ui.H5Activity
import org.json.JSONObject

/**
 * 封装载入app统一todo跳转参数的Plugin给H5
 */
@PluginNames(names = ["useTodoCode", ])
internal class TodoCodeHandler : H5Plugin {
    override fun handleEvent(event: H5Event): Boolean {
        if ("useTodoCode" == event.action) {
            val params = event.params
            val response = TodoResponse.fromH5Json<Any>(params.optJSONObject("todocode"))
            val result = AppRouter.handleTodo(event.activity, response, TO_APP_FOR_RESULT_CODE)
            if (!result) {
                val responseData = JSONObject()
                responseData.put("result", false)
                event.sendResponse(responseData)
            } else {
                // The reply is deferred, so the event is captured by the listener and answered
                // only after the routed page returns.
                val h5Activity: H5Activity = event.activity as H5Activity
                h5Activity.setPageListener(object : H5Activity.PageListener {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // Only the request code is checked; resultCode and data are ignored, so
                        // any return to this page reports true.
                        if (requestCode == TO_APP_FOR_RESULT_CODE) {
                            val responseData = JSONObject()
                            responseData.put("result", true)
                            event.sendResponse(responseData)
                        }
                    }
                })
            }
        }
        // True is returned for every event, including actions other than "useTodoCode".
        return true
    }

    override fun onRelease() {
    }

    override fun getFilter(filter: KeyStore) {
    }

    override fun interceptEvent(event: H5Event): Boolean {
        return false
    }

    companion object {
        // Request code used when the router opens a page for a result
        private const val TO_APP_FOR_RESULT_CODE = 1324
    }
}
