package com.dordeno.plugin.todocode

import android.content.Intent
import com.dordeno.vivamini.bean.RedirectInfo
import com.dordeno.vivamini.router.AdRouter
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import com.elnerex.mobile.h5core.ui.H5Activity
import org.json.JSONObject

@H5ActionFilterAnnotation(
    actions = [
     TodoCodePlugin.TODO_CODE_ACTION
    ]
)
class TodoCodePlugin : H5Plugin{
    companion object{
        const val TODO_CODE_ACTION = "useTodoCode"
    }

    override fun handleEvent(event: H5Event): Boolean {
        if(TODO_CODE_ACTION == event.action){
            val redirectInfo = RedirectInfo.fromH5Json(event.param.optJSONObject("todocode"))
            // Request code 1324 must match the check in onActivityResult, or the success reply is
            // never sent.
            val result = AdRouter.navAdPage(event.activity,redirectInfo,1324)
            if(!result){
                event.sendBack(JSONObject().apply {
                    put("result",false)
                })
            }else{
                //跳转成功
                (event.activity as H5Activity).pageListener = object : H5Activity.PageListener{
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // Results for other request codes are ignored and get no reply.
                        if(requestCode == 1324){
                            event.sendBack(JSONObject().apply {
                                put("result",true)
                            })
                        }
                    }
                }
            }
        }
        // Returns true for every event, including actions other than useTodoCode.
        return true
    }

    override fun getFilter(filter: H5ActionFilter) {

    }

    /**
     * Returning false lets every event pass on without interception.
     */
    override fun interceptEvent(event: H5Event): Boolean {
        return false
    }

    override fun onRelease() {

    }


}
